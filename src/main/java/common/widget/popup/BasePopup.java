/*
 * Configures a PopupWindow once in the constructor and exposes it, its content view and the window
 * manager as public fields. setContentView keeps the contentView field and the window in step, so
 * contentView always refers to what the window shows.
 */
package common.widget.popup;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

/**
 * Holds a PopupWindow and the view it shows. The window wraps its content, takes focus and closes
 * on a touch outside it; subclasses position and show it.
 */
public class BasePopup {
    public Context context;
    public PopupWindow popupWindow;
    public View contentView;
    public WindowManager windowManager;

    public BasePopup(Context context) {
        this.context = context;
        popupWindow = new PopupWindow(context);
        popupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setTouchable(true);
        // Being focusable gives the popup key input, such as the back key, while it is shown.
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        // Taken from the context passed in and kept for subclasses; BasePopup itself never uses
        // it.
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    }

    /**
     * The given view replaces the current content, both in the window and in contentView.
     */
    public void setContentView(View view) {
        contentView = view;
        popupWindow.setContentView(view);
    }

    public void setBackgroundDrawable(Drawable drawable) {
        popupWindow.setBackgroundDrawable(drawable);
    }

    public void dismiss() {
        popupWindow.dismiss();
    }
}
