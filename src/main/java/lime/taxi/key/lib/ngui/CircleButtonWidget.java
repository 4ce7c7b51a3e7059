/*
 * Round button made of a title and an icon. It is filled either from the cb0Title and cb1Icon XML
 * attributes in the constructor, or from an ICircleButton through setCircleButton, which also
 * stores the item as the view tag. newInstance builds the button in code with no attributes and
 * then applies the item.
 */
package lime.taxi.key.lib.ngui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import lime.taxi.key.lib.R;
import lime.taxi.key.lib.ngui.utils.ICircleButton;

public class CircleButtonWidget extends FrameLayout {
    private TextView tvTitle;
    private ImageView ivIcon;

    public static CircleButtonWidget newInstance(Context baseContext,
                                                 ICircleButton item
                                                 ) {

        final CircleButtonWidget instance = new CircleButtonWidget(baseContext, null);
        instance.setCircleButton(item);

        return instance;
    }

    /**
     * The item must be non-null. A null icon clears any icon shown before, which matters when the
     * view is reused for another item.
     */
    public void setCircleButton(ICircleButton item) {

        setTitle(item.getTitle());

        if(item.getIcon() != null){
            setIcon(item.getIcon());
        } else {
            setIcon(null);
        }

        // With the item as tag, code holding only the view can get the ICircleButton back.
        setTag(item);
    }

    public CircleButtonWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater li = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        li.inflate(R.layout.circlebutton, this);

        tvTitle = (TextView) findViewById(R.id.tvTitle);
        ivIcon = (ImageView) findViewById(R.id.ivIcon);

        // With null attrs, as in newInstance, title and icon are null, so the button stays blank
        // until setCircleButton.
        TypedArray ta = context.obtainStyledAttributes(attrs,
                R.styleable.CircleButtonWidget,
                0,
                0);
        try{
            setTitle(ta.getString(R.styleable.CircleButtonWidget_cb0Title));
            setIcon( ta.getDrawable(R.styleable.CircleButtonWidget_cb1Icon) );
        } finally {
            ta.recycle();
        }      }

    public void setTitle(String title){
        tvTitle.setText(title);
    }

    public void setIcon(Drawable iconDrawable){
        ivIcon.setImageDrawable(iconDrawable);
    }
}
