/*
 * Binds one preview row per page. It loads that row's bitmap from the disk cache by adapter
 * position and shows a rotate button only for landscape pages. It then draws the page either as
 * is, or turned 90 degrees when the page's rotate flag is set. Taps on the rotate button go to the
 * listener with the row position and page. Any exception during binding is printed and sent to the
 * crash log instead of propagating.
 */
package com.sydelor.btprint.adapter;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.view.View;
import android.widget.ImageView;

import com.blankj.utilcode.util.CacheDiskUtils;
import com.blankj.utilcode.util.ObjectUtils;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.sydelor.btprint.R;
import com.sydelor.btprint.models.PageBean;
import com.umeng.umcrash.UMCrash;

import java.util.List;

public class PrintFilePreviewAdapter extends BaseQuickAdapter<PageBean, BaseViewHolder> {

    private final String TAG = getClass().getSimpleName();
    private IListener mListener;

    public PrintFilePreviewAdapter(List<PageBean> list, IListener listener) {
        super(R.layout.adapter_print_file_preview, list);
        mListener = listener;
    }

    @Override
    protected void convert(final BaseViewHolder helper, final PageBean pageBean) {
        try {
            // The cache key comes from the adapter position, so row 3 reads "bitmap:3". A row
            // whose bitmap is missing is left unbound.
            Bitmap mBitmap = CacheDiskUtils.getInstance().getBitmap(String.format("bitmap:%d", helper.getPosition(), null));
            if (ObjectUtils.isEmpty(mBitmap)) {
                return;
            }
            // Only pages wider than they are tall get the rotate button. The else branch matters
            // because a recycled row may still be showing it.
            if (mBitmap.getWidth() > mBitmap.getHeight()) {
                helper.setVisible(R.id.tv_rotate, true);
            } else {
                helper.setVisible(R.id.tv_rotate, false);
            }
            helper.getView(R.id.tv_rotate).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mListener.onViewClick(view, helper.getPosition(), pageBean);
                }
            });
            // With the flag on, a landscape page is turned 90 degrees so it fits a portrait
            // preview, and a portrait page is shown unchanged. These go through Glide, while the
            // unrotated case sets the bitmap directly.
            if (pageBean.isRotate()) {
                if (mBitmap.getWidth() > mBitmap.getHeight()) {
                    Glide.with(helper.itemView).load(rotationBitmap(mBitmap, 90)).into((ImageView) helper.getView(R.id.imageView));
                } else {
                    Glide.with(helper.itemView).load(mBitmap).into((ImageView) helper.getView(R.id.imageView));
                }
            } else {
                helper.setImageBitmap(R.id.imageView, mBitmap);
            }
            // The label is one-based, so position 2 of 10 items shows "3/10".
            helper.setText(R.id.pager, (helper.getPosition() + 1) + "/" + getItemCount());
        } catch (Exception e) {
            e.printStackTrace();
            UMCrash.generateCustomLog(e.getMessage(), "ScanDiskTask:onFail");
        }
    }

    /**
     * Draws the input onto a new bitmap with width and height swapped. For 90 degrees, the
     * rotation about the centre is shifted so its translation becomes (height, 0). A 400x300 input
     * then maps its top-left (0,0) to (300,0) and its bottom-right (400,300) to (0,400), exactly
     * filling the 300x400 result. Any other angle sets the translation to (height, width).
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

        // postTranslate adds to the existing translation, so subtracting the current values first
        // leaves exactly the target offsets.
        matrix.postTranslate(translateX - x1, translateY - y1);

        Bitmap canvasBitmap = Bitmap.createBitmap(input.getHeight(), input.getWidth(), Bitmap.Config.ARGB_8888);

        Paint paint = new Paint();
        Canvas canvas = new Canvas(canvasBitmap);
        canvas.drawBitmap(input, matrix, paint);
        return canvasBitmap;
    }

    /**
     * Receives rotate-button taps with the tapped view, the row position and the bound page.
     */
    public interface IListener {
        void onViewClick(View view, int position, PageBean pageBean);
    }
}
