package lime.taxi.key.lib.ngui.utils;

import android.graphics.drawable.Drawable;

/**
 * Data for one CircleButtonWidget: its title and icon (the icon may be null).
 */
public interface ICircleButton {

    String getTitle();

    Drawable getIcon();
}
