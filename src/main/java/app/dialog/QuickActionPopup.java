/*
 * Anchors a vertical list popup to a view on screen, beside the anchor horizontally and above or
 * below it, whichever side has more room. The constructor inflates the layout and loads the
 * animations through initViews, then works out the arrow width that setArrowPosition uses to
 * centre the visible arrow on the anchor. show measures the content, computes the window position,
 * shrinks the list when it does not fit, points the arrow at the anchor and fades the list in.
 * Dismissal is passed on to an optional DismissListener through onDismiss.
 */
package app.dialog;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.widget.PopupWindow;
import android.widget.ScrollView;

import com.guru.audio.bassbooster.equalizer.musicplayer.R;

import common.widget.popup.BasePopup;

public class QuickActionPopup extends BasePopup implements PopupWindow.OnDismissListener {

    public ViewGroup trackList;

    public Animation fadeInAnimation;
    public Animation fadeInAlternateAnimation;

    public View arrowUpView;
    public View arrowDownView;

    public LayoutInflater inflater;

    /**
     * Twice 21 dp in pixels: at density 2.0 this is 84 px, and setArrowPosition subtracts half of
     * it to centre the arrow.
     */
    public final float arrowWidthPx;
    public DismissListener dismissListener;

    public QuickActionPopup(Context context) {
        super(context);

        initViews();

        Resources res = context.getResources();
        arrowWidthPx = 21 * 2 * res.getDisplayMetrics().density;
    }


    public void hide() {
        popupWindow.dismiss();
    }


    /**
     * Declared final, so no subclass can override a method that the constructor calls before the
     * object is fully set up.
     */
    public final void initViews() {
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        fadeInAnimation = AnimationUtils.loadAnimation(context, android.R.anim.fade_in);
        fadeInAnimation.setInterpolator(new Interpolator() {
            @Override
            public float getInterpolation(float input) {
                // A parabola rather than a linear ramp. input=0 gives -0.01, the peak of 1.2 comes
                // at input≈0.71, and input=1 gives about 0.998.
                return 1.2F - (input * 1.55F - 1.1F) * (input * 1.55F - 1.1F);
            }
        });

        fadeInAlternateAnimation = AnimationUtils.loadAnimation(context, android.R.anim.fade_in);
        fadeInAlternateAnimation.setInterpolator(new Interpolator() {
            @Override
            public float getInterpolation(float input) {
                return 1.2F - (input * 1.55F - 1.1F) * (input * 1.55F - 1.1F);
            }
        });

        // Inflated with no parent; trackList and both arrows are looked up inside this view, so
        // the layout must contain those ids.
        contentView = inflater.inflate(R.layout.vertical_list_quick_action_menu, null);
        trackList = contentView.findViewById(R.id.tracks);

        ScrollView scrollView = contentView.findViewById(R.id.scroll);

        arrowDownView = contentView.findViewById(R.id.arrow_down);
        arrowUpView = contentView.findViewById(R.id.arrow_up);

        setContentView(contentView);
    }


    public void show(View anchor) {
        dismiss();

        int[] location = new int[2];

        anchor.getLocationOnScreen(location);

        Rect anchorRect = new Rect(location[0], location[1], location[0]
                + anchor.getWidth(), location[1] + anchor.getHeight());

        DisplayMetrics screen = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(screen);

        // Measure the popup content to get its width and height
        contentView.measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        int rootWidth = contentView.getMeasuredWidth();
        int rootHeight = contentView.getMeasuredHeight();

        int screenWidth = screen.widthPixels;
        int screenHeight = screen.heightPixels;

        int xPos;
        int anchorCenterX;

        // Shift the popup left when it would run past the right screen edge
        if (anchorRect.left + rootWidth > screenWidth) {
            // Aligns the popup's right edge with the anchor's and clamps at 0. Example: screen
            // 1080, anchor left 900 and width 100, popup 400: 900 + 400 > 1080, so xPos = 900 -
            // 300 = 600 and the popup ends at 1000, where the anchor ends.
            xPos = Math.max(anchorRect.left - (rootWidth - anchor.getWidth()), 0);
            anchorCenterX = anchorRect.centerX();
        } else {
            // If the anchor is wider than the popup, the popup is centred on it; otherwise their
            // left edges line up.
            if (anchor.getWidth() > rootWidth) {
                xPos = anchorRect.centerX() - rootWidth / 2;
            } else {
                xPos = anchorRect.left;
            }
            anchorCenterX = anchorRect.centerX();
        }

        // Arrow centre measured from the popup's left edge; in the example above 950 - 600 = 350.
        int xPosWithCenter = anchorCenterX - xPos;

        int anchorTop = anchorRect.top;
        int yPos = anchorRect.bottom;
        int spaceBelow = screenHeight - yPos;

        // Show above the anchor when there is more room above than below
        boolean onTop = anchorTop > spaceBelow;

        if (onTop) {
            // Too tall for the room above: the popup is pinned 15 px from the top and the list
            // shrinks to anchorTop minus the anchor height. Otherwise its bottom meets the
            // anchor's top: anchorTop 1500 and height 600 give yPos 900.
            if (rootHeight > anchorTop) {
                yPos = 15;
                trackList.getLayoutParams().height = anchorTop - anchor.getHeight();
            } else {
                yPos = anchorTop - rootHeight;
            }
        } else if (rootHeight > spaceBelow) {
            // Below the anchor, yPos stays at the anchor's bottom edge and the list is limited to
            // the space left beneath it.
            trackList.getLayoutParams().height = spaceBelow;
        }

        // A popup above the anchor shows the down arrow, pointing back at it, and one below shows
        // the up arrow.
        setArrowPosition(onTop ? R.id.arrow_down : R.id.arrow_up, xPosWithCenter);

        popupWindow.showAtLocation(anchor, Gravity.NO_GRAVITY, xPos, yPos);
        trackList.startAnimation(fadeInAnimation);
    }


    /**
     * Any id other than arrow_up selects the down arrow. The margin puts the arrow's centre at
     * arrowCenterX: with 350 and an 84 px arrow the left margin is 308.
     */
    public final void setArrowPosition(int arrowId, int arrowCenterX) {

        View arrowShow;
        View arrowHide;

        if (arrowId == R.id.arrow_up) {
            arrowShow = arrowUpView;
            arrowHide = arrowDownView;
        } else {
            arrowShow = arrowDownView;
            arrowHide = arrowUpView;
        }

        final int arrowWidth = (int) arrowWidthPx;

        arrowShow.setVisibility(View.VISIBLE);

        ViewGroup.MarginLayoutParams param = (ViewGroup.MarginLayoutParams) arrowShow.getLayoutParams();
        param.leftMargin = arrowCenterX - arrowWidth / 2;

        // INVISIBLE rather than GONE, so the hidden arrow keeps its space in the layout.
        arrowHide.setVisibility(View.INVISIBLE);
    }

    public static interface DismissListener {
        public abstract void onDismiss();
    }

    /**
     * Forwards to dismissListener when one is set; with none set, dismissal does nothing more.
     */
    @Override
    public void onDismiss() {
        if (dismissListener != null) {
            dismissListener.onDismiss();
        }
    }
}
