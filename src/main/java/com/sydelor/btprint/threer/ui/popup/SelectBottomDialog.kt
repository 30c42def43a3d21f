/*
 * Shows a dialog anchored to the bottom of the screen that lists strings, with an optional title
 * and a cancel button, and reports taps to a listener by position. bulid creates the BaseDialog
 * and registers a view callback, the setters store the title, items, listener and cancelable flag,
 * and show hands the dialog to the activity's fragment manager. When the callback fires, bulidView
 * binds the views, refreshView fills them, and a one-shot layout pass caps the list height. The
 * companion object chains these calls and keeps the last instance in a shared field so it can be
 * dismissed later.
 */
package com.sydelor.btprint.threer.ui.popup

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import com.sydelor.btprint.R
import com.sydelor.btprint.threer.ui.popup.interface_.OnBottomItemClick

class SelectBottomDialog {
    private val TAG = "TMS_CLIENT"
    private var itemClick: OnBottomItemClick? = null
    private var boxBody: LinearLayout? = null
    private var boxList: RelativeLayout? = null
    private var txtTitle: TextView? = null
    private var boxCustom: RelativeLayout? = null
    private var titleSplitLine: ImageView? = null
    internal var listMenu: ListView? = null
    private var boxCancel: ViewGroup? = null
    private var btnCancel: TextView? = null
    var title: String? = null
    private var items: List<String> = ArrayList()
    private var context: AppCompatActivity? = null
    private var dialog: BaseDialog? = null
    private var cancelable = true

    /**
     * Must run before show, showDialog or refreshView, since they dereference dialog and context
     * with !!. Views are bound only when the registered callback fires, and it reads title and
     * items at that moment.
     */
    fun bulid(context: AppCompatActivity): SelectBottomDialog {
        this.context = context
        this.dialog = BaseDialog()
        dialog!!.setLayout(R.layout.dialog_sel_server_bottom_menu)
        dialog!!.setStyle(0, R.style.BottomDialogStyle)
        dialog!!.setDialogWinsowState(BaseDialog.STATE.BOTTOM)
        dialog!!.setCancelable(cancelable)
        setCentent()

        return this
    }

    private fun setCentent() {
        dialog!!.setOnDialogonCreateViewListener(object : BaseDialog.onDialogonCreateView {
            override fun onView(rootView: View) {
                bulidView(rootView)
            }
        })
    }

    fun bulidView(rootView: View) {
        // Clears anything left in the custom container from an earlier bind before the fields are
        // pointed at the new root.
        if (boxCustom != null)
            boxCustom!!.removeAllViews()
        boxBody = rootView.findViewById(R.id.box_body) as LinearLayout
        boxList = rootView.findViewById(R.id.box_list) as RelativeLayout
        txtTitle = rootView.findViewById(R.id.txt_title) as TextView
        boxCustom = rootView.findViewById(R.id.box_custom) as RelativeLayout
        titleSplitLine = rootView.findViewById(R.id.title_split_line) as ImageView
        listMenu = rootView.findViewById(R.id.list_menu) as ListView
        boxCancel = rootView.findViewById(R.id.box_cancel) as ViewGroup
        btnCancel = rootView.findViewById(R.id.btn_cancel) as TextView

        refreshView()
        // The listener removes itself on its first call, so the height change it makes does not
        // keep triggering it. For example, with a 800 px root the cap is 500: a 620 px list is cut
        // to 500, and a 300 px list keeps 300.
        rootView.viewTreeObserver.addOnGlobalLayoutListener(
                object : ViewTreeObserver.OnGlobalLayoutListener {
                    override fun onGlobalLayout() {
                        rootView.viewTreeObserver.removeOnGlobalLayoutListener(this)
                        // Limit the list to at most 5/8 of the dialog height
                        val maxHeight = rootView.height * 5 / 8
                        val height = if (maxHeight >= listMenu!!.height)
                            listMenu!!.height
                        else
                            maxHeight
                        listMenu!!.layoutParams.height = height
                    }
                })
    }

    private fun refreshView() {
        // The adapter holds the current items list. Items set after this bind are not shown until
        // the view is bound again.
        listMenu!!.adapter = NormalMenuArrayAdapter(context!!, R.layout.item_bottom_menu_ios, items)
        boxList!!.setBackgroundResource(R.color.white)
        boxCancel!!.setBackgroundResource(R.color.white)

        btnCancel!!.text = "取消"
        // The title and its divider are hidden for null, an empty string or the literal "null".
        // The short companion show passes "", so it has no title.
        if (isNull(title)) {
            txtTitle!!.visibility = View.GONE
            titleSplitLine!!.visibility = View.GONE

        } else {
            txtTitle!!.visibility = View.VISIBLE
            titleSplitLine!!.visibility = View.VISIBLE
            txtTitle!!.text = title
        }
        btnCancel!!.setOnClickListener {
            dialog!!.dismiss()
        }
        // Only the dialog and the tapped position are passed on. The dialog stays open unless the
        // listener dismisses it.
        listMenu!!.setOnItemClickListener { _, _, position, _ ->
            if (itemClick != null) {
                itemClick!!.onItemClick(dialog!!, position)
            }
        }
    }

    fun setTitle_2(t: String): SelectBottomDialog {
        this.title = t
        return this
    }

    fun setItems(items: List<String>): SelectBottomDialog {
        this.items = items
        return this
    }

    fun show() {
        dialog!!.show(context!!.supportFragmentManager, TAG)
    }

    /**
     * If called before bulid, only the field is set and bulid applies it. If called after, the
     * live dialog is updated as well.
     */
    fun setCancelable(enable: Boolean): SelectBottomDialog {
        this.cancelable = enable
        dialog?.setCancelable(enable)
        return this
    }

    private fun showDialog() {
        dialog!!.show(context!!.supportFragmentManager, TAG)
    }

    /**
     * True for null, "" and the four-letter text "null".
     */
    private fun isNull(string: String?): Boolean {
        return if (TextUtils.isEmpty(string) || "null" == string) true else false
    }

    fun setOnBottomItemClickListeners(itemClick: OnBottomItemClick?): SelectBottomDialog {
        this.itemClick = itemClick
        return this
    }

    /**
     * Reads counts, items and ids from objects rather than the base class storage, and uses the
     * position as the id.
     */
    inner class NormalMenuArrayAdapter(context: Context, var resoureId: Int, var objects: List<String>) : ArrayAdapter<Any>(context, resoureId, objects) {
        override fun getCount(): Int {
            return objects.size
        }

        override fun getItem(position: Int): String {
            return objects[position]
        }

        override fun getItemId(position: Int): Long {
            return position.toLong()
        }

        /**
         * Reuses recycled rows and finds the text view once per row through the holder kept in the
         * view's tag.
         */
        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            val conv: View
            val holder: ViewHolder
            val item: String
            if (null == convertView) {
                conv = LayoutInflater.from(context).inflate(resoureId, null)
                holder = ViewHolder()
                holder.textView = conv.findViewById(R.id.text)
                conv.tag = holder
            } else {
                conv = convertView
                holder = conv.tag as ViewHolder
            }

            item = objects[position]
            if (null != item) {
                holder.textView!!.text = item
            }
            return conv
        }

        inner class ViewHolder {
            internal var textView: TextView? = null
        }
    }

    companion object {
        /**
         * Holds only the most recent dialog. Each companion show replaces it, so dismiss reaches
         * just the latest one.
         */
        var bottomDialog: SelectBottomDialog? = null

        fun show(context: AppCompatActivity, items: List<String>, itemClick: OnBottomItemClick?) {
            // Shows with no title and with cancel by back or outside touch turned off.
            SelectBottomDialog.show(context, "", items, itemClick, false)
        }

        fun show(context: AppCompatActivity, title: String, items: List<String>, itemClick: OnBottomItemClick?, cancelable: Boolean) {
            bottomDialog = SelectBottomDialog().bulid(context)
            bottomDialog!!.setOnBottomItemClickListeners(itemClick)
            bottomDialog!!.setTitle_2(title)
                    .setItems(items)
                    .setCancelable(cancelable)
                    .showDialog()
        }

        /**
         * Does nothing when no dialog has been built through the companion show.
         */
        fun dismiss() {
            if (bottomDialog != null) {
                if (bottomDialog!!.dialog != null) {
                    bottomDialog!!.dialog!!.dismiss()
                }
            }
        }
    }
}
