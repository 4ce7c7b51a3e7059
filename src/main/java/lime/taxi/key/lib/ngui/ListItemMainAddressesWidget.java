/*
 * Shows one route point on the main form: a point title, two address lines, a delete button and
 * connector-line images that join the point to its neighbours. setAddress refills all of these
 * from an AddressMapHelper.AddressForMainForm; newInstance calls it, and it also refreshes an
 * existing row. The point title serves as ident and as the view tag, while the delete button's tag
 * is the row itself. The constructor takes default text colors and the background from the theme,
 * and setAddress restores the first-line color when an address is no longer marked as failed.
 */
package lime.taxi.key.lib.ngui;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import lime.taxi.key.lib.R;
import lime.taxi.key.lib.dao.AddressMapHelper;

public class ListItemMainAddressesWidget extends LinearLayout {

    private String ident;//Требуется для поиска вью по адресу
    private TextView tvFirstLine;
    /**
     * Theme primary color, restored when an address passes its check.
     */
    private int defaultColorTextFirstLine;
    private TextView tvSecondLine;
    private int defaultColorTextSecondLine;
    private TextView tvPointTitle;
    private FrameLayout frDelete;
    /**
     * ivLine1 is hidden on the first row; ivLine2 shows on rows that are not last; ivLine3 shows
     * only on the last row when adding addresses is enabled.
     */
    private ImageView ivLine1;
    private ImageView ivLine2;
    private ImageView ivLine3;

    public static ListItemMainAddressesWidget newInstance(
            Context baseContext,
            AddressMapHelper.AddressForMainForm item,
            String pointTitle,
            View.OnClickListener onItemClickListener,
            View.OnClickListener onDeleteClickListener,
            boolean isRequiredTo,
            boolean isAddAddresEnabled) {

        final ListItemMainAddressesWidget instance = new ListItemMainAddressesWidget(baseContext, null);
        instance.setAddress(item, pointTitle, onItemClickListener, onDeleteClickListener, isRequiredTo, isAddAddresEnabled);
        return instance;
    }

    public void setAddress(AddressMapHelper.AddressForMainForm item, String pointTitle,
                           View.OnClickListener onItemClickListener,
                           View.OnClickListener onDeleteClickListener,
                           boolean isRequiredTo,
                           boolean isAddAddresEnabled) {


        tvFirstLine.setText(item.getFirstLine(getContext()));
        tvSecondLine.setText(item.getSecondLine(getContext(), isRequiredTo));

        if(item.isCheckFailed()) {
            // A failed check paints the first line in the error color; the else branch resets it,
            // so a refreshed row does not keep the error color.
            tvFirstLine.setTextColor(getResources().getColor(R.color.theme_text_color_error));
        } else {
            tvFirstLine.setTextColor(defaultColorTextFirstLine);
        }

        tvPointTitle.setText(pointTitle);

        // Delete shows only when the item allows deletion and a listener is given; for example, a
        // null listener hides it even for a deletable item.
        frDelete.setVisibility((!item.isNoDelete() && onDeleteClickListener != null) ? VISIBLE : GONE);
        // The row as tag lets a shared delete listener get back to this row from the clicked view.
        frDelete.setTag(this);
        frDelete.setOnClickListener(onDeleteClickListener);

        if(item.isFirst()) {
            // INVISIBLE hides the image but keeps its space in the layout, unlike GONE.
            ivLine1.setVisibility(INVISIBLE);
        } else {
            ivLine1.setVisibility(VISIBLE);
        }

        // For the last row: with adding enabled, ivLine3 replaces ivLine2; without it, both are
        // hidden but ivLine2 keeps its space.
        if(item.isLast()) {
            if(isAddAddresEnabled) {
                ivLine2.setVisibility(GONE);
                ivLine3.setVisibility(VISIBLE);
            } else {
                ivLine2.setVisibility(INVISIBLE);
                ivLine3.setVisibility(GONE);
            }
        } else {
            ivLine2.setVisibility(VISIBLE);
            ivLine3.setVisibility(GONE);
        }

        setOnClickListener(onItemClickListener);

        // The title is the identifier, so two points with the same title cannot be told apart by
        // tag or getIdent.
        ident = pointTitle;
        setTag(ident);
    }

    public ListItemMainAddressesWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater li = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        li.inflate(R.layout.listitem2linemainaddressesicon, this);

        tvFirstLine = (TextView) findViewById(R.id.tvFirstLine);
        tvSecondLine = (TextView) findViewById(R.id.tvSecondLine);
        tvPointTitle = (TextView) findViewById(R.id.tvPointTitle);
        frDelete = (FrameLayout) findViewById(R.id.frDelete);
        ivLine1 = (ImageView) findViewById(R.id.ivLine1);
        ivLine2 = (ImageView) findViewById(R.id.ivLine2);
        ivLine3 = (ImageView) findViewById(R.id.ivLine3);

        // Only the first and second line of ListItemWidget are read here. Absent strings leave the
        // lines empty.
        TypedArray ta = context.obtainStyledAttributes(attrs,
                R.styleable.ListItemWidget,
                0,
                0);
        try{
            tvFirstLine.setText(ta.getString(R.styleable.ListItemWidget_li0FirstLine));
            tvSecondLine.setText(ta.getString(R.styleable.ListItemWidget_li2SecondLine));
        } finally {
            ta.recycle();
        }

        // Second lookup, for theme values: primary and secondary text colors, then the selectable
        // background, in the order of indices 0 to 2.
        ta = context.obtainStyledAttributes(attrs
                ,new int[]{android.R.attr.textColorPrimary, android.R.attr.textColorSecondary, android.R.attr.selectableItemBackground}
                ,0
                ,0
        );
        try{
            defaultColorTextFirstLine = ta.getColor(0, getResources().getColor(R.color.Black));
            tvFirstLine.setTextColor(defaultColorTextFirstLine);
            defaultColorTextSecondLine = ta.getColor(1, getResources().getColor(R.color.Black));
            tvSecondLine.setTextColor(defaultColorTextSecondLine);
            // Resource id 0 when the theme lacks selectableItemBackground, which clears the
            // background.
            setBackgroundResource(ta.getResourceId(2, 0));

        } finally {
            ta.recycle();
        }

    }

    public String getIdent() {
        return ident;
    }

    public void setIdent(String ident) {
        this.ident = ident;
    }
}
