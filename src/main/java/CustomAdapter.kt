/*
 * Shows a list of Bluetooth devices in an AdapterView, one row per device with its name and
 * hardware address. A row is inflated from item_device only when no recycled view is offered. Each
 * new row keeps its two text views in a holder stored as the view's tag, so recycled rows skip the
 * view lookups.
 */
import android.bluetooth.BluetoothDevice
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import com.sydelor.btprint.R

class CustomAdapter(private val context: Context, private val dataList: List<BluetoothDevice>) : BaseAdapter() {
    override fun getCount(): Int {
        return dataList.size
    }

    override fun getItem(position: Int): Any? {
        return dataList[position]
    }

    override fun getItemId(position: Int): Long {
        // The position doubles as the id, so an id follows the slot and not the device if dataList
        // changes order.
        return position.toLong()
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View? {
        val view: View
        val holder: ViewHolder
        if (convertView == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_device, parent, false)
            holder = ViewHolder()
            holder.tvName = view.findViewById(R.id.bt_device_name)
            holder.tvMac = view.findViewById(R.id.bt_device_mac)
            view.tag = holder
        } else {
            view = convertView
            // The cast assumes every recycled view came from this adapter and so carries a
            // ViewHolder tag.
            holder = view.tag as ViewHolder
        }
        // BluetoothDevice.name can be null, and the row then shows empty text.
        holder.tvName.text = dataList[position].name
        holder.tvMac.text = dataList[position].address
        return view
    }


    private class ViewHolder {
        lateinit var tvName: TextView
        lateinit var tvMac: TextView
    }
}
