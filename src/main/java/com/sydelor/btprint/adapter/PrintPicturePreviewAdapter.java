/*
 * Shows one preview row per print item, loading the item's in-memory bitmap with Glide and
 * labelling it with its one-based position out of the list size. Tapping the rotate button turns
 * the item's bitmap 90 degrees, stores the result back on the item and redraws the row. Because
 * the result is stored, the rotation persists when the row is rebound.
 */
package com.sydelor.btprint.adapter;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.sydelor.btprint.R;
import com.sydelor.btprint.bean.PrintDataBean;

import java.util.List;

public class PrintPicturePreviewAdapter extends BaseQuickAdapter<PrintDataBean, BaseViewHolder> {

    private final String TAG = getClass().getSimpleName();
    /**
     * The same list handed to the base adapter; its size is the total in the page label.
     */
    private List<PrintDataBean> mList;
    private IListener mListener;

    public PrintPicturePreviewAdapter(List<PrintDataBean> list, IListener listener) {
        super(R.layout.adapter_print_picture_preview, list);
        mList = list;
        mListener=listener;
    }

    @Override
    protected void convert(final BaseViewHolder helper, final PrintDataBean bean) {
        helper.getView(R.id.tv_rotate).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onViewClick(v,helper.getPosition(),bean);
            }
        });
        Glide.with(helper.itemView).load(bean.getBitmap()).into((ImageView) helper.getView(R.id.imageView));
        TextView tv_page = helper.getView(R.id.pager);
        tv_page.setText("1");
        // The position is looked up from the item itself, so the third of five items reads "3/5".
        tv_page.setText((getItemPosition(bean) + 1) + "/" + mList.size());
        // This is the listener attached last during binding. Each tap rotates the stored bitmap a
        // further 90 degrees and allocates a new bitmap, so four taps bring the page back to its
        // starting orientation.
        helper.getView(R.id.tv_rotate).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Storing the rotated bitmap on the bean lets a later rebind show it without
                // rotating again.
                bean.setBitmap(rotationBitmap(bean.getBitmap(), 90));
               Glide.with(helper.itemView).load(bean.getBitmap()).into((ImageView) helper.getView(R.id.imageView));
            }
        });
    }

    /**
     * Returns a new bitmap with width and height swapped. For 90 degrees the origin moves to
     * (height, 0), so a 200x100 input becomes a 100x200 result with the old top-left at the new
     * top-right.
     */
    Bitmap rotationBitmap(Bitmap input, int rotation) {
        Matrix matrix = new Matrix();
        matrix.setRotate(rotation, input.getWidth() / 2f, input.getHeight() / 2f);
        float translateX = 0;
        float translateY = 0;
        if (rotation == 90) {
            translateX = input.getHeight();
            translateY = 0;
        } else {
            translateX = input.getHeight();
            translateY = input.getWidth();
        }
        float[] values = new float[9];
        matrix.getValues(values);

        float x1 = values[Matrix.MTRANS_X];
        float y1 = values[Matrix.MTRANS_Y];

        matrix.postTranslate(translateX - x1, translateY - y1);

        Bitmap canvasBitmap = Bitmap.createBitmap(input.getHeight(), input.getWidth(), Bitmap.Config.ARGB_8888);

        Paint paint = new Paint();
        Canvas canvas = new Canvas(canvasBitmap);
        canvas.drawBitmap(input, matrix, paint);
        return canvasBitmap;
    }

    /**
     * Callback taking the tapped view, the row position and the item.
     */
    public interface IListener {
        void onViewClick(View view, int position, PrintDataBean pageBean);
    }
}
