/*
 * Shows the image URLs from the "imageList" extra in a swipeable pager and keeps a "current/total"
 * label in sync with the visible page. The pager opens on "image_position" only when that index
 * falls inside the list.
 */
package net.welvetec.mixin.ui.moments;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import butterknife.BindView;

import java.util.ArrayList;

import net.welvetec.mixin.R;
import net.welvetec.mixin.adapter.ImagePreviewAdapter;
import net.welvetec.mixin.base.BaseActivity;

/**
 * 大图预览：extras imageList（图片地址）、image_position（起始页，默认 0），单击图片返回
 */
public class MomentsImgPreviewActivity extends BaseActivity {
    @BindView(R.id.viewpager)
    ViewPager viewpager;
    @BindView(R.id.tv_index)
    TextView tv_index;

    private ArrayList<String> imageList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_moments_img_preview);
        // A missing extra becomes an empty list, so the adapter and the size checks below never
        // see null.
        imageList = getIntent().getStringArrayListExtra("imageList");
        if (imageList == null) {
            imageList = new ArrayList<>();
        }
        int position = getIntent().getIntExtra("image_position", 0);
        viewpager.setAdapter(new ImagePreviewAdapter(this, imageList));
        viewpager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                setIndex(position);
            }
        });
        // Page 0 is already the pager's default, and an out-of-range index is ignored. For
        // example, position 5 with 3 images stays on page 0.
        if (position > 0 && position < imageList.size()) {
            viewpager.setCurrentItem(position);
        }
        // Called directly so the label is set even when no page-change callback fires at start, as
        // when the pager stays on page 0.
        setIndex(viewpager.getCurrentItem());
    }

    /**
     * The shown index is 1-based. For example, position 2 of 5 images shows "3/5"; one image or an
     * empty list shows nothing.
     */
    private void setIndex(int position) {
        // 只有一张时不显示页码
        tv_index.setText(imageList.size() > 1 ? (position + 1) + "/" + imageList.size() : "");
    }
}
