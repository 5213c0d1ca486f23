// Stand-in for StfalconImageViewer's com.stfalcon.imageviewer.StfalconImageViewer (the library is
// not served by any registry here): a full-screen dialog paging through images (swipe sideways),
// each ImageView filled by the caller's ImageLoader; double tap zooms when allowed, and a long
// vertical swipe closes it when allowed.
package com.stfalcon.imageviewer;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.stfalcon.imageviewer.loader.ImageLoader;

import java.util.List;

public class StfalconImageViewer<T> {

    private final Dialog dialog;

    private StfalconImageViewer(final Builder<T> builder) {
        final Context context = builder.context;
        dialog = new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);

        final FrameLayout root = new FrameLayout(context) {
            private float downY;

            // The dialog closes at once when a touch is lifted more than a quarter of the root's
            // height above or below where it went down. The library's viewer instead drags the
            // image with the finger and animates it out.
            @Override
            public boolean onInterceptTouchEvent(MotionEvent ev) {
                if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
                    downY = ev.getY();
                } else if (ev.getActionMasked() == MotionEvent.ACTION_UP && builder.swipeToDismiss
                        && Math.abs(ev.getY() - downY) > getHeight() / 4f) {
                    dialog.dismiss();
                    return true;
                }
                return super.onInterceptTouchEvent(ev);
            }
        };
        root.setBackgroundColor(builder.backgroundColor);
        root.setPadding(builder.containerPadding, builder.containerPadding, builder.containerPadding, builder.containerPadding);

        ViewPager pager = new ViewPager(context);
        pager.setPageMargin(builder.imageMarginPixels);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return builder.images.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                final ImageView imageView = new ImageView(context);
                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                // Zooming here is only a double-tap switch of the whole view between 1x and 2.5x
                // scale. The library's pages also support pinch zoom and panning.
                if (builder.zooming) {
                    final GestureDetector detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
                        @Override
                        public boolean onDoubleTap(MotionEvent e) {
                            float scale = imageView.getScaleX() > 1f ? 1f : 2.5f;
                            imageView.setScaleX(scale);
                            imageView.setScaleY(scale);
                            return true;
                        }
                    });
                    imageView.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            return detector.onTouchEvent(event);
                        }
                    });
                }
                builder.imageLoader.loadImage(imageView, builder.images.get(position));
                container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                return imageView;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        pager.setCurrentItem(builder.startPosition, false);
        root.addView(pager, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        dialog.setContentView(root);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
            if (!builder.hiddenStatusBar) {
                window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
        }
    }

    public void show() {
        dialog.show();
    }

    public static class Builder<T> {
        private final Context context;
        private final List<T> images;
        private final ImageLoader<T> imageLoader;
        private int backgroundColor = Color.BLACK;
        private int startPosition;
        private int imageMarginPixels;
        private int containerPadding;
        private boolean hiddenStatusBar = true;
        private boolean zooming = true;
        private boolean swipeToDismiss = true;

        public Builder(Context context, List<T> images, ImageLoader<T> imageLoader) {
            this.context = context;
            this.images = images;
            this.imageLoader = imageLoader;
        }

        public Builder<T> withStartPosition(int position) {
            this.startPosition = position;
            return this;
        }

        public Builder<T> withBackgroundColor(int color) {
            this.backgroundColor = color;
            return this;
        }

        /** Space between images, from a dimension resource. */
        public Builder<T> withImagesMargin(int dimenRes) {
            this.imageMarginPixels = Math.round(context.getResources().getDimension(dimenRes));
            return this;
        }

        public Builder<T> withImageMarginPixels(int marginPixels) {
            this.imageMarginPixels = marginPixels;
            return this;
        }

        public Builder<T> withContainerPaddingPixels(int padding) {
            this.containerPadding = padding;
            return this;
        }

        public Builder<T> withHiddenStatusBar(boolean value) {
            this.hiddenStatusBar = value;
            return this;
        }

        public Builder<T> allowZooming(boolean value) {
            this.zooming = value;
            return this;
        }

        public Builder<T> allowSwipeToDismiss(boolean value) {
            this.swipeToDismiss = value;
            return this;
        }

        public StfalconImageViewer<T> show() {
            StfalconImageViewer<T> viewer = new StfalconImageViewer<>(this);
            viewer.show();
            return viewer;
        }
    }
}
