/*
 * Fans a set of menu views out along an arc and folds them back, rotating each one about a pivot
 * point. setDataBeans must run first: it builds or reuses one child per DataBean and derives the
 * total arc angle and animation length from the count. toggleMenu then takes the tapped view's
 * center as the start of the arc and pins child 0 there as the main button. It runs one angle
 * animator per child that re-lays the child on every frame, and onLayout repeats the same geometry
 * at the final angles. The OPEN/CLOSE status flips only when those animators end.
 */
package com.quanetia.easytimepro.widget.arcmenu;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.quanetia.easytimepro.R;
import com.quanetia.easytimepro.utils.AppUtils;
import com.quanetia.easytimepro.utils.LogUtil;
import com.quanetia.easytimepro.utils.springanimal.SpringScaleInterpolator;

import java.util.ArrayList;
import java.util.List;

/**
 * 圆弧形扩展菜单。<br/>
 * 有两种状态：CLOSE 关闭，OPEN 打开。<br/>
 * <P>
 * 添加缩放动画接口{@link #onScaleAnimationBySpringWayOne(View, int)}
 */
public class CustomArcMenu extends ViewGroup implements View.OnClickListener {
    /**
     * Values of mCurrentStatus; toggleMenu expands from CLOSE and collapses from OPEN.
     */
    public final int CLOSE = 0;
    public final int OPEN = 1;

    /**
     * Pivot of the rotation, used directly as a position in this group's layout coordinates; the
     * constructor sets it to half the screen width and half the phone height, and setPoint swaps
     * in the caller's own object.
     */
    private Point point;
    /**
     * Copy of the entries last passed to setDataBeans; index i matches child i and the position
     * handed to the click listener.
     */
    private final List<DataBean> dataBeans  = new ArrayList<>();
    /**
     * Total arc in radians, 25 degrees per entry; the last child ends at this angle.
     */
    private float               mAngle;

    /**
     * 菜单的中心child的位置；
     */
    float centerX = 0;
    /**
     * Set by toggleMenu from the tapped view; both stay 0 until then, so an earlier onLayout
     * rotates from the group's top-left corner.
     */
    float centerY = 0;

    /**
     * 菜单的主按钮；
     */
    public  View mMainButton;
    /**
     * Length in ms of every angle animator, and the moment the fade-out in setVisibility is timed
     * to end; 0 until setDataBeans runs.
     */
    int animDuration;

    /**
     * menu默认状态
     */
    private int mCurrentStatus = CLOSE;

    int firstQuadrant = 1;
    int secondQuadrant = 2;
    int thirdQuadrant = 3;
    int fourthQuadrant = 4;

    /**
     * Receives the tapped item's view and its index tag.
     */
    private OnMenuItemClickListener mMenuItemClickListener;

    public CustomArcMenu(Context context) {
        this(context, null);
    }

    public CustomArcMenu(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomArcMenu(Context context, AttributeSet attrs,
                         int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        point = new Point();
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        // COMPLEX_UNIT_PX returns its value unchanged, so y is simply half of
        // AppUtils.getPhoneHeight(context).
        point.set(metrics.widthPixels / 2, ((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX , AppUtils.getPhoneHeight(context) / 2 , metrics)));
    }


    /**
     * 缩放动画方式一<br/>
     * 分别操作x、y，way为1时从1.0放大到1.3，否则从1.3缩回1.0<br/>
     * 可根据效果需要调节放大缩小的大小
     */
    private void onScaleAnimationBySpringWayOne(View view, int way) {
        ObjectAnimator scaleX, scaleY;
        // way 1 enlarges (toggleMenu passes it on expand), any other value shrinks back (collapse
        // passes 2); the end scale of 1.3 stays on the view while the menu is open.
        if (way == 1) {
            scaleX = ObjectAnimator.ofFloat(view, "scaleX", 1, 1.3f);
            scaleY = ObjectAnimator.ofFloat(view, "scaleY", 1, 1.3f);
        }
        else {
            scaleX = ObjectAnimator.ofFloat(view, "scaleX", 1.3f, 1);
            scaleY = ObjectAnimator.ofFloat(view, "scaleY", 1.3f, 1);
        }
        AnimatorSet set = new AnimatorSet();
        // Both axes share the set's 600 ms duration and interpolator, so they stay in step; this
        // timing does not follow animDuration.
        set.setDuration(600);
        // 这样设置回弹
        set.setInterpolator(new SpringScaleInterpolator(0.2f));
        set.playTogether(scaleX, scaleY);
        set.start();
    }

    public List<DataBean> getDataBeans() {
        // Returns the live internal list, not a copy.
        return dataBeans;
    }

    public Point getPoint() {
        // Returns the same object used for layout, so changing it moves the pivot for the next
        // layout or animation frame.
        return point;
    }

    public float getmAngle() {
        return mAngle;
    }

    public int getmCurrentStatus() {
        return mCurrentStatus;
    }

    @Override
    public void onClick(View view) {
        if (mMenuItemClickListener != null) {
            // The Integer tag is the item index set in setDataBeans; the holder lives under a
            // separate key, so both tags coexist on the view.
            mMenuItemClickListener.onClick(view, (Integer) view.getTag());
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right,
                            int bottom) {
        Log.d("CustomArcMenu", "onlayout");
        // The arc layout runs only when bounds change; otherwise children keep the positions the
        // animators gave them. It places every child at its fully opened angle, whatever
        // mCurrentStatus is.
        if (changed) {
            int childNum = this.getChildCount();
            float[] degree = new float[childNum];
            for (int i = 0; i < childNum; i++) {
                View child = getChildAt(i);

                //本身的位子到主View的位移；
                float offsetX = point.x - centerX;
                float offsetY = point.y - centerY;
                // Item i sits at mAngle * i / (childNum - 1), so item 0 stays at angle 0 and the
                // last item reaches mAngle. A single child divides by 1 and stays at angle 0.
                double degreeX = Math.cos(mAngle * i / Math.max(childNum - 1, 1));
                double degreeY = Math.sin(mAngle * i / Math.max(childNum - 1, 1));

                int cWidth = child.getMeasuredWidth();
                int cHeight = child.getMeasuredHeight();

                int halfcWidth = cWidth / 2;
                int halfcHeight = cHeight / 2;

                int cl = 0;
                int ct = 0;

                // The four branches reduce to two rotation senses: upper-left and lower-right use
                // the standard rotation (clockwise on screen, since y grows downward), upper-right
                // and lower-left the reverse. Ties fall to the lower and right branches. Example:
                // point (540, 960), center (100, 960) takes lower-left; offset (440, 0) at angle
                // π/2 gives cl = 540 - half width and ct = 1400 - half height, so the child sits
                // directly below the pivot.
                if (centerY < point.y) {
                    if (centerX < point.x) {//左上

                        Log.i("CustomArcMenu", centerY + "----" + centerX);
                        // Child center = pivot + rotated (centerX - point.x, centerY - point.y);
                        // at angle 0 that is exactly (centerX, centerY), and the distance to the
                        // pivot never changes. Subtracting half the size turns the center into the
                        // left/top edge.
                        cl = (int) (point.x - ((offsetX) * degreeX - (offsetY) * degreeY) - halfcWidth);
                        ct = (int) (point.y - ((offsetY) * degreeX + (offsetX) * degreeY) - halfcHeight);
                        child.layout(cl, ct, cl + cWidth, ct + cHeight);
                    }
                    else {//右上
                        Log.i("CustomArcMenu", centerY + "----" + centerX);
                        cl = (int) (point.x + ((-offsetX) * degreeX - (offsetY) * degreeY) - halfcWidth);
                        ct = (int) (point.y - ((offsetY) * degreeX - (offsetX) * degreeY) - halfcHeight);
                        child.layout(cl, ct, cl + cWidth, ct + cHeight);
                    }
                }
                else {//菜单中心在基准点的下方
                    if (centerX < point.x) {//左下
                        Log.d("CustomArcMenu", centerY + "----" + centerX);
                        cl = (int) (point.x - ((offsetX) * degreeX + (offsetY) * degreeY) - halfcWidth);
                        ct = (int) (point.y + ((-offsetY) * degreeX + (offsetX) * degreeY) - halfcHeight);
                        child.layout(cl, ct, cl + cWidth, ct + cHeight);
                    }
                    else {//右下
                        Log.i("CustomArcMenu", centerY + "----" + centerX);
                        cl = (int) (point.x + ((-offsetX) * degreeX + (offsetY) * degreeY) - halfcWidth);
                        ct = (int) (point.y + ((-offsetY) * degreeX - (offsetX) * degreeY) - halfcHeight);
                        child.layout(cl, ct, (cl + cWidth), ct + cHeight);
                    }
                }
            }
        }
    }




    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int childNum = this.getChildCount();
        // Children are measured against the group's own specs, so their measured sizes are ready
        // for the layout and animation code that centers them.
        for (int i = 0; i < childNum; i++) {
            View child = getChildAt(i);
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
        }
        // The group's own size comes from the default View measuring of the same specs, not from
        // its children.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setDataBeans(LayoutInflater inflater, List<DataBean> dataBeans) {

        // The entries are copied, so adding to or removing from the caller's list later doesn't
        // change this one.
        this.dataBeans.clear();
        this.dataBeans.addAll(dataBeans);
        int newSize = dataBeans.size();
        int oldSize = this.getChildCount();

        // Surplus children are cut from the end and the first newSize are reused. Reuse assumes
        // each existing child was inflated here, since its holder is read back from the
        // R.layout.item_menu_view tag.
        if (newSize < oldSize) {
            removeViews(newSize, (oldSize - newSize));
            for (int i = 0; i < newSize; i++) {
                View child = this.getChildAt(i);
                // Position tag read back by onClick.
                child.setTag(i);
                MenuItemHolder pVh = (MenuItemHolder) child.getTag(R.layout.item_menu_view);
                pVh.icon.setImageResource(dataBeans.get(i).getIcon());
                pVh.title.setText(dataBeans.get(i).getTitle());
                LogUtil.d(i + " 复用 " + dataBeans.get(i).getTitle());
            }
        }
        else {
            for (int i = 0; i < newSize; i++) {
                MenuItemHolder pVh;
                View child = this.getChildAt(i);
                // getChildAt returns null past the last child, which marks where new item views
                // must be inflated; earlier children are reused as they are.
                if (child == null) {
                    // Inflated without a parent, so the XML root's layout attributes are not
                    // applied and addView supplies default params.
                    child = inflater.inflate(R.layout.item_menu_view, null);
                    pVh = new MenuItemHolder(child);
                    // The layout resource id doubles as the tag key, keeping the holder apart from
                    // the position tag.
                    child.setTag(R.layout.item_menu_view, pVh);
                    addView(child);
                }
                else {
                    pVh = (MenuItemHolder) child.getTag(R.layout.item_menu_view);
                }
                child.setTag(i);
                pVh.icon.setImageResource(dataBeans.get(i).getIcon());
                pVh.title.setText(dataBeans.get(i).getTitle());
                LogUtil.d(i + " 新增  " + dataBeans.get(i).getTitle());
            }
        }

        // 25 degrees per entry in radians: 4 entries give 100 degrees, about 1.745 rad, and
        // children land at 0, 33.3, 66.7 and 100 degrees.
        mAngle = (float) (Math.PI * (25 * newSize) / 180);
        // Examples: 3 entries give 150 ms, raised to 300; 4 give 200 and stay; 10 give 500, cut to
        // 400; an empty list gives 300.
        animDuration = 50 * newSize;
        // 每个menuitem 50ms，超过400取400，不足200取300
        if (animDuration > 400)
            animDuration = 400;
        if (animDuration < 200)
            animDuration = 300;
    }


    public void setOnMenuItemClickListener(
            OnMenuItemClickListener menuItemClickListener) {
        mMenuItemClickListener = menuItemClickListener;
    }

    public void setPoint(Point point) {
        // Stores the caller's object itself; onLayout and the animators read it on each pass.
        this.point = point;
    }

    /**
     * 设置显示状态，并附带淡入淡出动画
     *
     * @param visibility 显示状态
     */
    @Override
    public void setVisibility(int visibility) {

        Context context = getContext();
        Animation anim;
        // Every call replaces the view's animation with a fade, including the calls toggleMenu
        // makes.
        if (visibility == VISIBLE) {
            anim = AnimationUtils.loadAnimation(context, R.anim.alphainback);
        }
        else {
            anim = AnimationUtils.loadAnimation(context, R.anim.alphaoutback);
            // Delays the fade-out so it ends together with a collapse of animDuration: with a 300
            // ms collapse and a 200 ms fade, the fade starts after 100 ms.
            anim.setStartOffset(animDuration - anim.getDuration());
        }
        setAnimation(anim);
        super.setVisibility(visibility);
    }


    public void setmAngle(float mAngle) {
        this.mAngle = mAngle;
    }

    public void setmCurrentStatus(int mCurrentStatus) {
        this.mCurrentStatus = mCurrentStatus;
    }

    /**
     * Caches an item view's icon and title views and routes that view's clicks to this menu's
     * onClick.
     */
    class MenuItemHolder {

        ImageView icon;
        TextView  title;

        public MenuItemHolder(View view) {
            icon = (ImageView) view.findViewById(R.id.img_menuview);
            title = (TextView) view.findViewById(R.id.tv_menuview);
            view.setOnClickListener(CustomArcMenu.this);
        }
    }

    /**
     * 展开或收起菜单
     */
    public void toggleMenu(final View v) {

        // v's position in this group's coordinates (getX includes translation); the main button is
        // laid out at that spot.
        int vl = (int) v.getX();
        int vt = (int) v.getY();


        // Center of the tapped view: the angle-0 position of every child and the start of the arc.
        centerX = v.getX() + v.getMeasuredWidth() / 2;
        centerY = v.getY() + v.getMeasuredHeight() / 2;

        //主按钮
        mMainButton = this.getChildAt(0);
        // Requires at least one child; child 0 is placed at v's spot before animating, and its end
        // angle is 0, so it stays there.
        mMainButton.layout(vl, vt, vl + mMainButton.getMeasuredWidth(), vt + mMainButton.getMeasuredHeight());

        int childNum = this
                .getChildCount();

        // mCurrentStatus changes only in the animators' end callbacks, so a toggle during a
        // running animation still sees the previous state.
        if (mCurrentStatus == CLOSE) {
            // Fades the group in while the items fan out.
            setVisibility(View.VISIBLE);

            for (int i = 0; i < childNum; i++) {
                final View child = getChildAt(i);
                // Same spread as onLayout, so the last frame matches where onLayout would put the
                // child.
                final float endAngle = mAngle * i / Math.max(childNum - 1, 1);

                // AngleEvaluator supplies each frame's value; the update listener reads it as a
                // float angle in radians.
                ValueAnimator angleAnim = ValueAnimator.ofObject(new AngleEvaluator(), 0f, endAngle);
                angleAnim.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationCancel(Animator animation) {


                    }


                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // Each child's animator sets this; all share animDuration and start
                        // together.
                        mCurrentStatus = OPEN;
                    }


                    @Override
                    public void onAnimationRepeat(Animator animation) {
                    }


                    @Override
                    public void onAnimationStart(Animator animation) {
                        Log.i("CustomArcMenu", "--onAnimationStart--");
                    }
                });

                angleAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {

                        float degree = (float) animation.getAnimatedValue();

                        // A NaN angle is treated as 0, which puts the child on the button's center
                        // instead of feeding NaN into the layout math.
                        if (Float.isNaN(degree)) {
                            degree = 0;
                        }

                        int cl = 0;
                        int ct = 0;

                        //本身的位子到主View的位移；
                        float offsetX = point.x - centerX;
                        float offsetY = point.y - centerY;

                        double degreeX = Math.cos(degree);
                        double degreeY = Math.sin(degree);

                        int cWidth = child.getMeasuredWidth();
                        int cHeight = child.getMeasuredHeight();

                        int halfcWidth = cWidth / 2;
                        int halfcHeight = cHeight / 2;


                        // Same four-branch rotation as onLayout, with the animated angle in place
                        // of the final one; a change to one copy must be made in all three.
                        if (centerY < point.y) {
                            if (centerX < point.x) {//左上
                                cl = (int) (point.x - ((offsetX) * degreeX - (offsetY) * degreeY) - halfcWidth);
                                ct = (int) (point.y - ((offsetY) * degreeX + (offsetX) * degreeY) - halfcHeight);
                                child.layout(cl, ct, cl + cWidth, ct + cHeight);
                            }
                            else {//右上
                                cl = (int) (point.x + ((-offsetX) * degreeX - (offsetY) * degreeY) - halfcWidth);
                                ct = (int) (point.y - ((offsetY) * degreeX - (offsetX) * degreeY) - halfcHeight);
                                child.layout(cl, ct, cl + cWidth, ct + cHeight);
                            }
                        }
                        else {
                            if (centerX < point.x) {//左下
                                cl = (int) (point.x - ((offsetX) * degreeX + (offsetY) * degreeY) - halfcWidth);
                                ct = (int) (point.y + ((-offsetY) * degreeX + (offsetX) * degreeY) - halfcHeight);
                                child.layout(cl, ct, cl + cWidth, ct + cHeight);
                            }
                            else {//右下
                                cl = (int) (point.x + ((-offsetX) * degreeX + (offsetY) * degreeY) - halfcWidth);
                                ct = (int) (point.y + ((-offsetY) * degreeX - (offsetX) * degreeY) - halfcHeight);
                                child.layout(cl, ct, (cl + cWidth), ct + cHeight);
                            }
                        }
                    }
                });
                // Linear timing sweeps each child at constant angular speed; since all share one
                // duration, children with larger end angles move faster.
                angleAnim.setInterpolator(new LinearInterpolator());
                angleAnim.setDuration(animDuration);
                angleAnim.start();

                // Only the main button gets the spring enlargement.
                if (i == 0) {
                    //缩放效果
                    onScaleAnimationBySpringWayOne(child, 1);
                }

            }

        }
        else if (mCurrentStatus == OPEN) {
            // Hides the group with a fade-out that is delayed to end with the collapse.
            setVisibility(View.INVISIBLE);

            for (int i = 0; i < childNum; i++) {

                final View child = this.getChildAt(i);
                // Each child is forced visible so it can be drawn while it sweeps back.
                child.setVisibility(View.VISIBLE);
                final float endAngle = mAngle * i / Math.max(childNum - 1, 1);

                // Runs the expansion in reverse, from the end angle back to 0 at the button's
                // center.
                ValueAnimator angleAnim = ValueAnimator.ofObject(new AngleEvaluator(), endAngle, 0f);
                angleAnim.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationCancel(Animator animation) {


                    }


                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // Set by each child's animator; all end at about the same time.
                        mCurrentStatus = CLOSE;
                        Log.i("CustomArcMenu", "--onAnimationEnd--");
                    }


                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }


                    @Override
                    public void onAnimationStart(Animator animation) {
                        Log.i("CustomArcMenu", "--onAnimationStart--");
                    }
                });

                angleAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {

                        float degree = (float) animation.getAnimatedValue();

                        if (Float.isNaN(degree)) {
                            degree = 0;
                        }

                        int cl = 0;
                        int ct = 0;


                        //本身的位子到主View的位移；
                        float offsetX = point.x - centerX;
                        float offsetY = point.y - centerY;
                        double degreeX = Math.cos(degree);
                        double degreeY = Math.sin(degree);

                        int cWidth = child.getMeasuredWidth();
                        int cHeight = child.getMeasuredHeight();

                        int halfcWidth = cWidth / 2;
                        int halfcHeight = cHeight / 2;


                        // Same geometry as the expand branch; only the logging differs.
                        if (centerY < point.y) {
                            if (centerX < point.x) {
                                Log.i("CustomArcMenu", "左上" + centerX + "---" + point.x);

                                cl = (int) (point.x - ((offsetX) * degreeX - (offsetY) * degreeY) - halfcWidth);
                                ct = (int) (point.y - ((offsetY) * degreeX + (offsetX) * degreeY) - halfcHeight);
                                child.layout(cl, ct, cl + cWidth, ct + cHeight);
                            }
                            else {//右上
                                Log.i("CustomArcMenu", "右上" + centerX + "---" + point.x);
                                cl = (int) (point.x + ((-offsetX) * degreeX - (offsetY) * degreeY) - halfcWidth);
                                ct = (int) (point.y - ((offsetY) * degreeX - (offsetX) * degreeY) - halfcHeight);
                                child.layout(cl, ct, cl + cWidth, ct + cHeight);
                            }
                        }
                        else {
                            if (centerX < point.x) {//左下
                                cl = (int) (point.x - ((offsetX) * degreeX + (offsetY) * degreeY) - halfcWidth);
                                ct = (int) (point.y + ((-offsetY) * degreeX + (offsetX) * degreeY) - halfcHeight);
                                child.layout(cl, ct, cl + cWidth, ct + cHeight);
                            }
                            else {//右下
                                cl = (int) (point.x + ((-offsetX) * degreeX + (offsetY) * degreeY) - halfcWidth);
                                ct = (int) (point.y + ((-offsetY) * degreeX - (offsetX) * degreeY) - halfcHeight);
                                child.layout(cl, ct, cl + cWidth, ct + cHeight);
                            }
                        }
                    }
                });
                angleAnim.setInterpolator(new LinearInterpolator());
                angleAnim.setDuration(animDuration);
                angleAnim.start();

                // Shrinks the main button back from 1.3 to 1.
                if (i == 0) {
                    // 缩放效果
                    onScaleAnimationBySpringWayOne(child, 2);
                }
            }

        }


    }

    /**
     * Implemented by the host to react to an item tap; pos is the item's index in the DataBean
     * list.
     */
    public interface OnMenuItemClickListener {

        public void onClick(View view, int pos);
    }
}
