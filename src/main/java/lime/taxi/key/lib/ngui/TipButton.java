package lime.taxi.key.lib.ngui;

import android.content.Context;
import android.support.v7.widget.AppCompatButton;
import android.util.AttributeSet;

/**
 * Tip variant button. While selected it stays drawn pressed, like CardBindItemWidget.
 */
public class TipButton extends AppCompatButton {

    private boolean isButtonSelected;

    public TipButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TipButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setIsButtonSelected(boolean buttonSelected) {
        isButtonSelected = buttonSelected;
    }

    /**
     * While selected, every setPressed call ends up as pressed.
     */
    @Override
    public void setPressed(boolean pressed) {
        super.setPressed(isButtonSelected || pressed);
    }
}
