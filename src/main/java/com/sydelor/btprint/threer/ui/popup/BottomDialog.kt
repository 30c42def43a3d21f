/*
 * Presents a bottom sheet of print settings and reports every change to a caller-supplied
 * IResultCallback. The caller creates a BottomDialog, stores the current values through the set
 * methods and setCallBack, then calls bulid and show. bulid only registers a listener; bulidView
 * later reads the stored fields to fill two pager pages (paper settings and print style) with
 * selectable grids. Each tap updates the matching field, moves the adapter's selection and
 * forwards the new value, so the fields follow what is shown. The print button ends the flow by
 * calling onResultToPrint and dismissing the dialog.
 */
package com.sydelor.btprint.threer.ui.popup

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Color
import android.os.Handler
import android.os.Message
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.ViewTreeObserver
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.RelativeLayout
import android.widget.SeekBar
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.blankj.subutil.util.Utils
import com.blankj.utilcode.util.ToastUtils
import com.github.gzuliyujiang.wheelpicker.FromToPicker
import com.google.android.material.tabs.TabLayout
import com.sydelor.btprint.R
import com.sydelor.btprint.adapter.FragmentAdapter
import com.sydelor.btprint.adapter.ViewPagerAdapter
import com.sydelor.btprint.enumdata.PageSizeEnum
import com.sydelor.btprint.enumdata.PageTypeEnum
import com.sydelor.btprint.enumdata.PageTypeNewEnum
import com.sydelor.btprint.enumdata.PrintEffectEnum
import com.sydelor.btprint.enumdata.PrintModeEnum
import com.sydelor.btprint.utils.BtNameManager
import com.sydelor.btprint.views.MyViewPager
import com.milavel.BTPrinterManager

class BottomDialog {
    /**
     * Index into the text-grade grid; it is reset to 0 each time the text print mode is tapped.
     */
    private var mTextModeGrade = 0
    /**
     * Upper bound for both wheels of the range picker; mFrom and mTo below hold the chosen range,
     * shown as "from-to".
     */
    private var mPageCount = 0
    private var mFrom = 0
    private var mTo = 0

    private var mSaturation = 0f
    private var mHue = 0f

    private val TAG = "JINGXIN"
    lateinit var bitmap: Bitmap
    private var mImageView: ImageView? = null

    private var mOriginBmp: Bitmap? = null
    private var mTempBmp: Bitmap? = null
    /**
     * Taken from the printer manager's configured default when the object is created. It is kept
     * 1-based, so the concentration grid highlights item mConcentration - 1.
     */
    private var mConcentration = BTPrinterManager.getInstance().getPrintConfig().defPotency
    private lateinit var callback : IResultCallback

    private var mPrintModeEnum: PrintModeEnum = PrintModeEnum.Print_Mode_Default;
    private var mPageTypeEnum: PageTypeEnum = PageTypeEnum.Page_Type_A4_Normal;
    private var mPageTypeNewEnum: PageTypeNewEnum = PageTypeNewEnum.Page_Type_Single;
    private var mPageSizeEnum :PageSizeEnum = PageSizeEnum.Page_Type_A4;
    private var mPrintEffectEnum: PrintEffectEnum = PrintEffectEnum.Print_Effect_Self_Adaption;
    /**
     * Zero means no copy count has been entered, and the print button refuses to print while it
     * stays 0.
     */
    private var printCopies = 0;
    private var listMenu: ListView? = null
    private var context: AppCompatActivity? = null

    private val MAX_VALUE = 0xff
    private val MID_VALUE  = 0x7f

    /**
     * Defaults to MID_VALUE (127) within the 0 to MAX_VALUE range until setSeekBarProgress
     * overrides it, and reaches the seek bar only during bulidView.
     */
    private var seekBarProgress : Int = MID_VALUE

    private lateinit var concentrationAdapter: PopBottomAdapter
    private lateinit var pageTypeAdapter: PopBottomAdapter
    private lateinit var textModeGradeAdapter: PopBottomAdapter
    private lateinit var printModeAdapter: PopBottomAdapter
    private lateinit var printEffectAdapter: PopBottomAdapter
    private lateinit var adapterPageSizeNew: PopBottomAdapter

    private val concentrationList: MutableList<PopEntity> = ArrayList()
    private val pageTypeList: MutableList<PopEntity> = ArrayList()
    private val listPageSizeNew: MutableList<PopEntity> = ArrayList()
    private val printModeList: MutableList<PopEntity> = ArrayList()
    private val textModeGradeList: MutableList<PopEntity> = ArrayList()
    private val printEffectList: MutableList<PopEntity> = ArrayList()

    /**
     * Read by bulid when the dialog is created, and pushed to an existing dialog by setCancelable.
     */
    private var cancelable: Boolean = true
    private lateinit var dialog: BaseDialog
    private var rvConcentration: RecyclerView? = null
    private var rvPageType: RecyclerView? = null
    private var rvPrintMode: RecyclerView? = null
    private var rvTextModeGrade: RecyclerView? = null

    private var rvPrintEffect: RecyclerView? = null
    private var rvPageSizeNew: RecyclerView? = null

    private var tvAdjust : TextView? = null

    private  var boxCustom: RelativeLayout? = null
    private var boxList: RelativeLayout? = null
    private var btnCancel: TextView? = null
    private lateinit var testImage : ImageView
    private lateinit var viewPager : MyViewPager
    private lateinit var tableLayout : TabLayout
    private lateinit var seekBar : SeekBar

    private lateinit var rlPrint : RelativeLayout

    private lateinit var printAmount : EditText

    private var tvPrintRange : TextView? = null

    private var lyTop : LinearLayout? = null
    private var lyAdjust : LinearLayout? = null

    private var lyAction : LinearLayout? = null

    private val mFragmentDataList: MutableList<FragmentAdapter.DataBean> = ArrayList()
    private val mViewList: MutableList<View> = ArrayList<View>()
    private val mTitleList: MutableList<String> = ArrayList()

    private var boxBody: RelativeLayout? = null

    /**
     * Decides whether the image-adjust entry is visible or merely invisible.
     */
    private var showAdjust = false;

    /**
     * Stores the activity and creates the BaseDialog with the bottom-menu layout and style,
     * anchored to the bottom. It applies the cancelable flag as it stands at this moment; a later
     * setCancelable call still reaches the dialog because that method checks whether dialog is
     * initialized.
     */
    fun bulid(context: AppCompatActivity): BottomDialog {
        this.context = context
        dialog = BaseDialog()
        dialog?.setLayout(R.layout.dialog_bottom_menu)
        dialog?.setStyle(DialogFragment.STYLE_NORMAL, R.style.BottomDialogStyle)
        //设置对话框位置
        dialog?.setDialogWinsowState(BaseDialog.STATE.BOTTOM)
        dialog?.setCancelable(cancelable)
        setContent()
        return this
    }

    /**
     * No views are built here; bulidView runs on the root view passed to this listener, so every
     * setter must be called before the dialog is shown.
     */
    private fun setContent() {
        dialog?.setOnDialogonCreateViewListener(object : BaseDialog.onDialogonCreateView {
            override fun onView(rootView: View) {
                bulidView(rootView)
            }
        })
    }


    fun bulidView(rootView: View) {
        // Clearing the item lists and page lists first means a repeated build starts from empty
        // instead of appending a second set of entries.
        boxCustom?.removeAllViews()
        listOf(concentrationList, pageTypeList, listPageSizeNew, printModeList, textModeGradeList, printEffectList).forEach { it.clear() }
        mViewList.clear()
        mTitleList.clear()
        boxBody = rootView.findViewById(R.id.box_body)
        rlPrint = rootView.findViewById(R.id.rl_print)
        lyTop = rootView.findViewById(R.id.ll_top)
        lyAdjust = rootView.findViewById(R.id.ly_adjust)
        lyAction = rootView.findViewById(R.id.ly_action)
        seekBar = rootView.findViewById(R.id.seekBar)
        viewPager = rootView.findViewById(R.id.view_pager)
        tableLayout = rootView.findViewById(R.id.tab_layout)

        // First pager page: concentration, page type, page size, print mode and text grade.
        val layoutPageConfig = View.inflate(context,R.layout.layout_print_dialog_page_2,null)

        concentrationAdapter = PopBottomAdapter()
        concentrationList!!.add(PopEntity(context?.getString(R.string.three_low), "1"))
        concentrationList!!.add(PopEntity(context?.getString(R.string.three_midle), "1"))
        concentrationList!!.add(PopEntity(context?.getString(R.string.three_high), "1"))
        rvConcentration = layoutPageConfig.findViewById(R.id.rv_concentration)
        rvConcentration!!.setLayoutManager(GridLayoutManager(context, 3))
        rvConcentration!!.setAdapter(concentrationAdapter)

        // Positions 0, 1 and 2 map to concentration 1, 2 and 3; for example, tapping the middle
        // item sends 2.
        concentrationAdapter!!.setOnItemClickListener{view, position ->
            concentrationAdapter!!.setDefSelect(position)
            mConcentration = position + 1
            callback.onResultConcentration(mConcentration)
        }

        // The highlight comes from the stored 1-based value, so a default of 3 highlights the
        // third item.
        concentrationAdapter!!.setDefSelect(mConcentration - 1)
        concentrationAdapter!!.setDataList(concentrationList)

        pageTypeAdapter = PopBottomAdapter()
        // On printers matched by check800R25 the page-type grid shows four items in four columns;
        // otherwise it shows two items in two columns.
        var spanCountPageType = 2
        if (BtNameManager.check800R25()) {
            pageTypeList!!.add(PopEntity(context?.getString(R.string.single_page), "1"))
            pageTypeList!!.add(PopEntity(context?.getString(R.string.roll_page), "1"))
            pageTypeList!!.add(PopEntity(context?.getString(R.string.laber_page), "1"))
            pageTypeList!!.add(PopEntity(context?.getString(R.string.black_mard_page), "1"))
            spanCountPageType = 4
        } else {
            pageTypeList!!.add(PopEntity(context?.getString(R.string.three_a4), "1"))
            pageTypeList!!.add(PopEntity(context?.getString(R.string.three_roll), "1"))
            spanCountPageType = 2
        }

        rvPageType = layoutPageConfig.findViewById(R.id.rv_page_type)
        val rlPageSize: RelativeLayout = layoutPageConfig.findViewById(R.id.rl_page_size)
        rvPageType!!.setLayoutManager(GridLayoutManager(context, spanCountPageType))
        rvPageType!!.setAdapter(pageTypeAdapter)
        // mPageTypeEnum is updated on every tap, but only one callback fires. The check800R25
        // branch reports the new page-type enum, and the other branch reports the older one.
        // Choosing the new type whose index is 1 hides the page-size row, while any other index
        // shows it.
        pageTypeAdapter!!.setOnItemClickListener { view, position ->
            pageTypeAdapter!!.setDefSelect(position)
            mPageTypeEnum = PageTypeEnum.valueOf(position)
            if (BtNameManager.check800R25()) {
                mPageTypeNewEnum = PageTypeNewEnum.valueOf(position)
                if (PageTypeNewEnum.valueOf(position).index == 1) {
                    rlPageSize.visibility = View.GONE
                } else {
                    rlPageSize.visibility = View.VISIBLE
                }
                callback.onResultPageTypeNew(mPageTypeNewEnum)
            } else {
                callback.onResultPageType(mPageTypeEnum)
            }
        }
        // The initial highlight must come from the same enum that the click branch reports, so it
        // differs between the two printer families.
        pageTypeAdapter!!.setDefSelect(if (BtNameManager.check800R25()) mPageTypeNewEnum.index else mPageTypeEnum.index)
        pageTypeAdapter!!.setDataList(pageTypeList)

        adapterPageSizeNew = PopBottomAdapter()
        listPageSizeNew!!.add(PopEntity(context?.getString(R.string.three_a4), "1"))
        listPageSizeNew!!.add(PopEntity(context?.getString(R.string.print_set_up_letter), "1"))
        listPageSizeNew!!.add(PopEntity(context?.getString(R.string.print_set_up_A5), "1"))
        rvPageSizeNew = layoutPageConfig.findViewById(R.id.rv_page_size_new)
        // Applies the click handler's visibility rule once, for the stored value; the other
        // printer family never shows the page-size row.
        if (BtNameManager.check800R25()) {
            if (mPageTypeNewEnum.index == 1) {
                rlPageSize.visibility = View.GONE
            } else {
                rlPageSize.visibility = View.VISIBLE
            }
        } else {
            rlPageSize.visibility = View.GONE
        }
        rvPageSizeNew!!.layoutManager = GridLayoutManager(context, 3)
        rvPageSizeNew!!.adapter = adapterPageSizeNew
        // Positions 0 to 2 map through PageSizeEnum.valueOf in the same order as the three entries
        // added above.
        adapterPageSizeNew!!.setOnItemClickListener { view, position ->
            mPageSizeEnum = PageSizeEnum.valueOf(position)
            adapterPageSizeNew!!.setDefSelect(position)
            callback.onResultPageSizeNew(mPageSizeEnum)

        }
        adapterPageSizeNew!!.setDefSelect(mPageSizeEnum.index)
        adapterPageSizeNew!!.setDataList(listPageSizeNew)

        textModeGradeAdapter = PopBottomAdapter()
        textModeGradeList!!.add(PopEntity(context?.getString(R.string.text_mode_grade_def), "1"))
        textModeGradeList!!.add(PopEntity(context?.getString(R.string.text_mode_grade_1), "1"))
        textModeGradeList!!.add(PopEntity(context?.getString(R.string.text_mode_grade_2), "1"))
        textModeGradeList!!.add(PopEntity(context?.getString(R.string.text_mode_grade_3), "1"))
        textModeGradeList!!.add(PopEntity(context?.getString(R.string.text_mode_grade_4), "1"))
        textModeGradeList!!.add(PopEntity(context?.getString(R.string.text_mode_grade_5), "1"))
        rvTextModeGrade = layoutPageConfig.findViewById(R.id.rv_print_mode_2)
        val textModeGradeLayoutManager: GridLayoutManager = GridLayoutManager(context, 5)
        rvTextModeGrade!!.setLayoutManager(textModeGradeLayoutManager)
        rvTextModeGrade!!.setAdapter(textModeGradeAdapter)
        // Forwards the raw grid position as the grade, with 0 for the default item.
        textModeGradeAdapter!!.setOnItemClickListener { view, position ->
            textModeGradeAdapter!!.setDefSelect(position)
            callback.onSetTextModeGrade(position)
        }
        textModeGradeAdapter!!.setDefSelect(mTextModeGrade)
        textModeGradeAdapter!!.setDataList(textModeGradeList)
        // The grade grid applies only in text mode, so it starts hidden in every other mode.
        if (mPrintModeEnum == PrintModeEnum.Print_Mode_Text) {
            rvTextModeGrade!!.setVisibility(View.VISIBLE)
        } else {
            rvTextModeGrade!!.setVisibility(View.GONE)
        }


        printModeAdapter = PopBottomAdapter()
        printModeList!!.add(PopEntity(context?.getString(R.string.three_default_mode), "1"))
        printModeList!!.add(PopEntity(context?.getString(R.string.three_word_upper), "1"))
        rvPrintMode = layoutPageConfig.findViewById(R.id.rv_print_mode)

        val printModeLayoutManager: GridLayoutManager = GridLayoutManager(context, 2)

        rvPrintMode!!.setLayoutManager(printModeLayoutManager)

        rvPrintMode!!.setAdapter(printModeAdapter)

        // Position 1 is the text-mode entry. Tapping it reveals the grade grid, resets the grade
        // to the default item and redraws the grid so the reset highlight appears. Position 0
        // hides the grid. The callback fires after the new mode is stored.
        printModeAdapter!!.setOnItemClickListener { view, position ->
            if (position == 1) {
                rvTextModeGrade!!.setVisibility(View.VISIBLE)
                mTextModeGrade = 0
                textModeGradeAdapter!!.setDefSelect(mTextModeGrade)
                textModeGradeAdapter!!.notifyDataSetChanged()
            } else {
                rvTextModeGrade!!.setVisibility(View.GONE)
            }
            printModeAdapter!!.setDefSelect(position)
            mPrintModeEnum = PrintModeEnum.valueOf(position)
            callback.onResultPrintMode(mPrintModeEnum)
        }
        printModeAdapter!!.setDefSelect(mPrintModeEnum.index)
        printModeAdapter!!.setDataList(printModeList)
        // Second pager page: print effect, page range, copy count and the image-adjust entry.
        val layoutPrintStyle = View.inflate(context,R.layout.layout_print_dialog_mode_2,null)

        printEffectAdapter = PopBottomAdapter()
        printEffectList!!.add(PopEntity(context?.getString(R.string.three_actual_size), "1"))
        printEffectList!!.add(PopEntity(context?.getString(R.string.three_wap_content), "1"))
        rvPrintEffect = layoutPrintStyle.findViewById(R.id.rv_print_effect)
        val printEffectLayoutManager = GridLayoutManager(context, 2)
        rvPrintEffect!!.setLayoutManager(printEffectLayoutManager)
        rvPrintEffect!!.setAdapter(printEffectAdapter)

        printEffectAdapter!!.setOnItemClickListener { view, position ->
            printEffectAdapter!!.setDefSelect(position)
            mPrintEffectEnum = PrintEffectEnum.valueOf(position)
            callback.onResultPrintEffect(mPrintEffectEnum)
        }
        printEffectAdapter!!.setDefSelect(mPrintEffectEnum.index)
        printEffectAdapter!!.setDataList(printEffectList)


        tvPrintRange = layoutPrintStyle.findViewById(R.id.button_print_range)

        // With mFrom 2 and mTo 5 the label reads "2-5".
        tvPrintRange!!.setText(String.format("%d-%d", mFrom, mTo))
        tvPrintRange!!.setOnClickListener {
            // The start wheel spans 1 to mPageCount, and the end wheel starts at the current
            // mFrom, so its range cannot begin before the stored start. The chosen pair is stored,
            // written back to the label and reported.
            val picker = FromToPicker(context as Activity)
            picker.setBodyWidth(240)
            picker.wheelLayout.setFromNumberWheelViewRange(1, mPageCount)
            picker.wheelLayout.setFromNumberWheelViewNumber(mFrom)
            picker.wheelLayout.setToNumberWheelViewRange(mFrom, mPageCount)
            picker.wheelLayout.setToNumberWheelViewNumber(mTo)
            picker.setOnDatePickedListener { aFrom, aTo ->
                mFrom = aFrom
                mTo = aTo
                tvPrintRange!!.setText(String.format("%d-%d", mFrom, mTo))
                callback.onResultFromTo(mFrom,mTo)
            }
            picker.show()
        }

        printAmount = layoutPrintStyle.findViewById(R.id.ed_print_copies)
        printAmount.setText(printCopies.toString())

        // Clamps the copy count into 1..100 as it is typed. Typing 250 rewrites the field to "100"
        // and reports 100, and typing 0 rewrites it to "1". Because setText fires this watcher
        // again, the nested call parses the clamped text and reports it before the outer call
        // reports it too.
        printAmount.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

                // When a deletion leaves the field empty, printCopies is set to 0 and no callback
                // fires; this blocks printing until a count is entered.
                if (before > 0 && s.toString() == "") {              //代表清空内容

                    printCopies = 0

                    return;
                }
                var counts = Integer.parseInt(s.toString().trim())
                if (counts == 0) {
                    printAmount.setText("1")
                    // Moves the cursor to the end of the rewritten text.
                    printAmount.setSelection(printAmount.text.toString().length)
                    counts = 1;
                }
                if (counts > 100) {
                    printAmount.setText("100")
                    printAmount.setSelection(printAmount.text.toString().length)
                    counts = 100;
                }
                printCopies = counts;
                callback.onResultPrintCopies(counts)
            }

            override fun afterTextChanged(s: Editable?) {

            }
        })

        // INVISIBLE rather than GONE keeps the entry's space in the layout when adjustment is off.
        var tvAdjustImg = layoutPrintStyle.findViewById<TextView>(R.id.tv_adjust_img)
        if(showAdjust){
            tvAdjustImg.visibility = View.VISIBLE
        }else{
            tvAdjustImg.visibility = View.INVISIBLE
        }
        tvAdjustImg.setOnClickListener {
            // Swaps the action row for the adjustment panel holding the seek bar.
            lyAction?.visibility = View.GONE
            lyAdjust?.visibility = View.VISIBLE
        }

        // The order here sets the tab order: paper first, style second. Both titles come from the
        // application's resources and are passed to the pager adapter along with the pages.
        mViewList.add(layoutPageConfig)
        mViewList.add(layoutPrintStyle)
        mTitleList.add(Utils.getApp().getString(R.string.paper))
        mTitleList.add(Utils.getApp().getString(R.string.style))
        viewPager.adapter = ViewPagerAdapter(mViewList, mTitleList)
        tableLayout.setupWithViewPager(viewPager)

        // Wires the print button once both pages exist.
        refreshView()

        rootView.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener{
            override fun onGlobalLayout() {
                rootView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }

        })
        seekBar.setProgress(seekBarProgress)
        // Only the final position of a drag is reported, from onStopTrackingTouch, so each drag
        // produces one callback rather than one per step.
        seekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener{
            override fun onProgressChanged(p0: SeekBar?, p1: Int, p2: Boolean) {

            }

            override fun onStartTrackingTouch(p0: SeekBar?) {

            }

            override fun onStopTrackingTouch(p0: SeekBar?) {
                callback.onAdjustProgress(p0!!.progress)
            }

        })

        rvConcentration!!.visibility = View.VISIBLE
        rvPageType!!.visibility = View.VISIBLE
        rvPrintMode!!.visibility = View.VISIBLE
        rvPrintEffect!!.visibility = View.VISIBLE
    }

    private fun adjustedHue(o : Bitmap,deg: Int):Bitmap {
        val bitmap = o.copy(Bitmap.Config.ARGB_8888, true)
        for(i in 0 until bitmap.width){
            for(j in 0 until bitmap.height){
                bitmap.setPixel(i,j,hueChange(bitmap.getPixel(i,j),deg))
            }
        }
        return bitmap
    }

    private fun hueChange(startpixel : Int , deg: Int):Int {
        var hsl : FloatArray = FloatArray(3)
        Color.colorToHSV(startpixel,hsl)
        hsl[0] += deg
        hsl[0] = hsl[0] % 360f
        return Color.HSVToColor(Color.alpha(startpixel),hsl)

    }

    /**
     * Printing needs at least one copy. With printCopies at 0, the button shows a short toast on
     * the UI thread and leaves the dialog open. Otherwise the caller is told to print and the
     * dialog is dismissed afterwards.
     */
    private fun refreshView(){
        rlPrint.setOnClickListener {
            if(printCopies == 0){
                context?.runOnUiThread {
                    ToastUtils.showShort(context?.getString(R.string.tip_copies))
                }
                return@setOnClickListener
            }
            callback.onResultToPrint()
            dialog!!.dismiss()
        }
    }

    /**
     * Adds the mask view and then shows the dialog under TAG; the static path below uses
     * showDialog, which skips the mask.
     */
    fun show() {
        dialog!!.addMaskView(dialog)
        dialog!!.show(context!!.getSupportFragmentManager(), TAG)
    }

    /**
     * Holds the dialog most recently created through show, so dismiss can close it from anywhere;
     * each new show replaces the reference.
     */
    companion object {
        var bottomDialog: BottomDialog? = null
        fun show(context: AppCompatActivity, cancelable: Boolean) {
            // bulid runs before setCancelable here, so setCancelable takes its initialized-dialog
            // branch and updates the dialog directly.
            bottomDialog = BottomDialog().bulid(context)
            bottomDialog!!.setCancelable(cancelable).showDialog()
        }

        fun dismiss() {
            // Does nothing when no dialog has been shown through the companion.
            if (null != bottomDialog)
               bottomDialog!!.dialog.dismiss()
        }
    }


    fun setCancelable(enable: Boolean): BottomDialog {
        cancelable = enable
        // an already built dialog has to be updated as well
        if (this::dialog.isInitialized) {
            dialog.setCancelable(enable)
        }
        return this
    }

    private fun showDialog() {
        dialog!!.show(context!!.getSupportFragmentManager(), TAG)
    }

    /**
     * A Handler created with no arguments binds to the Looper of the thread that constructs it.
     * Each message replaces the stored bitmap with msg.obj, which must be a Bitmap, and displays
     * it.
     */
    class BallHandler(var imageview : ImageView,var bitmap : Bitmap) : Handler(){
        override fun handleMessage(msg: Message) {
            bitmap = msg.obj as Bitmap
            imageview.setImageBitmap(bitmap)
        }
    }

    private val handler2 : Handler = object : Handler(){
        override fun handleMessage(msg : Message){
            if(msg.what == 1){
                bitmap = msg.obj as Bitmap
                testImage.setImageBitmap(bitmap)
            }
        }
    }

    /**
     * bulidView calls these methods from taps, and the print button calls onResultToPrint.
     * callback is lateinit, so setCallBack must run before the user interacts; otherwise the first
     * tap throws UninitializedPropertyAccessException.
     */
    interface IResultCallback {
        fun onResultPageType(type : PageTypeEnum)
        fun onResultPageTypeNew(type : PageTypeNewEnum)
        fun onResultPageSizeNew(pageSizeEnum: PageSizeEnum)
        fun onResultPrintEffect(type : PrintEffectEnum)
        fun onResultPrintCopies(number: Int)
        fun onResultPrintMode(mode: PrintModeEnum)
        fun onResultFromTo(from: Int, to: Int)
        fun onResultConcentration(concentration: Int)
        fun onResultToPrint()
        fun onSetTextModeGrade(grade: Int)
        fun onAdjustProgress(adjustProgress : Int)
    }

    fun setCallBack(mCallBack: IResultCallback) {
        callback = mCallBack
    }

    /**
     * Passing null throws a NullPointerException through !!, and the same holds for the other enum
     * setters.
     */
    fun setPrintModeEnum(printModeEnum: PrintModeEnum?) {
        mPrintModeEnum = printModeEnum!!
    }

    fun setConcentration(concentration: Int) {
        mConcentration = concentration
    }

    fun setPageTypeEnum(pageTypeEnum: PageTypeEnum?) {
        mPageTypeEnum = pageTypeEnum!!
    }

    fun setPageTypeNewEnum(pageTypeNewEnum: PageTypeNewEnum?) {
        mPageTypeNewEnum = pageTypeNewEnum!!
    }

    fun setPageSizeEnum(pageSizeEnum: PageSizeEnum?) {
        mPageSizeEnum = pageSizeEnum!!
    }

    fun setTextModeGrade(grade: Int) {
        mTextModeGrade = grade
    }

    fun setPrintEffectEnum(printEffectEnum : PrintEffectEnum?){
        mPrintEffectEnum = printEffectEnum!!
    }

    /**
     * Sets the upper bound of both range wheels.
     */
    fun setPageCount(mPageCount: Int) {
        this.mPageCount = mPageCount
    }

    fun setFrom(mFrom: Int) {
        this.mFrom = mFrom
    }

    fun setTo(mTo: Int) {
        this.mTo = mTo
    }

    /**
     * A value of 0 keeps printing blocked until the user enters a count.
     */
    fun setPrintCopies(mPrintCopies: Int) {
        printCopies = mPrintCopies
    }

    /**
     * Takes effect only the next time the view is built.
     */
    fun setSeekBarProgress(progress: Int) {
        seekBarProgress = progress
    }

    fun setShowAdjust(showAdjustLayout: Boolean) {
        showAdjust = showAdjustLayout
    }

}
