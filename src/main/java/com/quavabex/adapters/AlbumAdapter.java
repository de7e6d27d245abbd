/*
 * Supplies ViewPager pages for an image album, each page built from a URL in mImages and the title
 * at the same index in mTitles. In preview mode a page shows a network image with a title cut to
 * 60 characters and reports taps to AlbumHandler; in full mode the loaded image gets pinch zoom
 * through PhotoViewAttacher and the whole title. instantiateItem adds the inflated layout to the
 * container and returns that same view, which isViewFromObject compares against and destroyItem
 * removes.
 */
package com.quavabex.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.toolbox.NetworkImageView;
import com.quavabex.custom.controls.AwTextView;
import com.quavabex.fragments.news.ArticleAlbumFragment;
import com.quavabex.framework.views.swipelistview.CustomNetworkImageResponse;
import com.quavabex.framework.views.swipelistview.CustomNetworkImageView;
import com.quavabex.framework.volley.VolleySingleton;
import com.quavabex.main_app.R;

import java.util.ArrayList;
import java.util.List;

import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * Pager adapter showing album images with their titles
 */
public class AlbumAdapter extends PagerAdapter {

    /**
     * Callback used to show the album dialog for a clicked page
     */
    public interface AlbumHandler {
        public void showDialog(int position);
    }

    /**
     * Chooses the page layout in instantiateItem: false builds the tappable preview, true the
     * zoomable full-screen page.
     */
    private boolean isFull;
    /**
     * Only used by preview pages; it must be non-null when isFull is false, since a tap calls it
     * without a check.
     */
    private AlbumHandler mAlbumHandler;
    private List<String> mImages = new ArrayList<String>();
    /**
     * Read at the same folded index as mImages; null or empty means every page has no title.
     */
    private List<String> mTitles = new ArrayList<String>();
    /**
     * Decides getCount: true gives ALBUM_MAX_COUNT_NUMBER pages, false a single page.
     */
    private boolean isAlbum = false;
    /**
     * Keeps the caller's list references as given, so later changes to those lists show on pages
     * built afterwards.
     */
    public AlbumAdapter(List<String> images, List<String> titles, boolean isFull
            , AlbumHandler albumHandler, boolean isAlbum) {
        mImages = images;
        mTitles = titles;
        mAlbumHandler = albumHandler;
        this.isFull = isFull;
        this.isAlbum = isAlbum;
    }

    @Override
    public int getCount() {
        // instantiateItem folds each page back into an image index with the same count.
        return isAlbum? ArticleAlbumFragment.ALBUM_MAX_COUNT_NUMBER : 1;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    /**
     * Maps each page to an image: index = (ALBUM_MAX_COUNT_NUMBER - page) % size - 1, or size - 1 when the
     * remainder is 0. With 3 images, pages 0, 1 and 2 show images 0, 2 and 1, so paging forward
     * steps backward through the list. mImages must not be empty. A non-empty mTitles needs at
     * least as many entries as mImages.
     */
    @SuppressLint("InflateParams")
    @Override
    public Object instantiateItem(ViewGroup container, final int kPosition) {

        // Images are added Circular so first image start from middle
        int position = (ArticleAlbumFragment.ALBUM_MAX_COUNT_NUMBER - kPosition) % mImages.size() > 0 ? (ArticleAlbumFragment.ALBUM_MAX_COUNT_NUMBER - kPosition) % mImages.size() - 1: mImages.size()-1;

        final LayoutInflater inflater = (LayoutInflater) container.getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Stays empty when there are no titles, which hides the title bar further down.
        String title = "";
        if(mTitles != null && mTitles.size() > 0) {
            title = mTitles.get(position);
        }
        View imageLayout = null;
        if(!isFull) {
            imageLayout = inflater.inflate(R.layout.album_pager, null);
            if (imageLayout == null) {
                imageLayout = LayoutInflater.from(container.getContext()).inflate(R.layout.full_album_dialog, null);
            }
            final NetworkImageView imageView = (NetworkImageView) imageLayout.findViewById(R.id.album_image);
            AwTextView imageTitle = (AwTextView) imageLayout.findViewById(R.id.image_title);

            imageView.setImageUrl(mImages.get(position), VolleySingleton.getInstance(container.getContext()).getImageLoader());
            imageView.setErrorImageResId(R.drawable.no_image_article_grey);

            // A 75-character title becomes its first 57 characters plus "...", 60 in all; titles
            // of 60 or fewer characters show unchanged.
            imageTitle.setText(title.length() > 60 ? title.substring(0, 57) + "..." : (title));

            // The literal text "null" is hidden just like an empty title.
            if (!title.equals("") && !title.equals("null")) {
                imageLayout.findViewById(R.id.image_title_view).setVisibility(View.VISIBLE);
            } else {
                imageLayout.findViewById(R.id.image_title_view).setVisibility(View.GONE);
            }
            // Index 0 places the new page first among the container's children.
            container.addView(imageLayout, 0);

            imageLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passes the raw pager position kPosition, not the folded image index, so the
                    // handler gets the page number.
                    mAlbumHandler.showDialog(kPosition);
                }
            });
        } else {
            imageLayout = inflater.inflate(R.layout.full_album_pager, null);
            final CustomNetworkImageView imageView = (CustomNetworkImageView) imageLayout.findViewById(R.id.album_image);
            AwTextView imageTitle = (AwTextView) imageLayout.findViewById(R.id.image_title);

            // Zoom is attached only after the image loads successfully, so a failed load leaves
            // the plain view; minimum scale 1 stops zooming out below the fitted size, and
            // update() refreshes the attacher for the current drawable.
            imageView.setCustomResponse(new CustomNetworkImageResponse() {
                @Override
                public void onSuccess() {
                    PhotoViewAttacher attach = new PhotoViewAttacher(imageView);
                    attach.setMinimumScale(1f);
                    attach.update();
                }
                    @Override
                    public void onError() {
                    }
                });

            imageView.setImageUrl(mImages.get(position), VolleySingleton.getInstance(container.getContext()).getImageLoader());
            imageView.setErrorImageResId(R.drawable.no_image_article_grey);

            // Full-screen pages show the title without the 60-character cut.
            imageTitle.setText(title);

            if (!title.equals("") && !title.equals("null")) {
                imageLayout.findViewById(R.id.image_title_view).setVisibility(View.VISIBLE);
            } else {
                imageLayout.findViewById(R.id.image_title_view).setVisibility(View.GONE);
            }
            container.addView(imageLayout, 0);
        }
        return imageLayout;
    }
    @Override
    public void destroyItem(ViewGroup container, int position,
                            Object object) {
        // Receives the view returned by instantiateItem, so it removes exactly that page.
        container.removeView((View) object);
    }
}
