/*
 * Shows one bound payment card as a row: the formatted card number, a brand logo, an expired label
 * and an optional chevron, with text colors and a selectable background taken from the theme. Rows
 * come from newInstance or, in adapter lists, from newInstanceRecycle, which reuses a passed row
 * when it can. Both set the chevron flag before the card info, because setCardBindInfo redraws at
 * once and reads that flag. The card info is also kept as the view tag. While
 * setCardSelected(true) is in force, the row keeps its pressed look.
 */
package lime.taxi.key.lib.ngui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import lime.taxi.key.lib.R;
import lime.taxi.taxiclient.webAPIv2.CardBindInfo;

public class CardBindItemWidget extends FrameLayout {

    /**
     * Theme primary text color captured in the constructor; setPanTextColor(null) falls back to
     * it.
     */
    private int defaultColorTextPan;
    private boolean withChevron = false;
    private TextView tvPan;
    private ImageView ivCard;
    private TextView tvExpired;
    private LinearLayout llFront;
    private CardBindInfo cardBindInfo;
    private ImageView ivChevron;
    /**
     * When true, setPressed forces the pressed state on regardless of touches.
     */
    private boolean isCardSelected = false;

    public static CardBindItemWidget newInstance(Context baseContext,
                                                 CardBindInfo item,
                                                 boolean withChevron,
                                                 int layoutId) {

        // Null attrs means no XML attributes, so the constructor's color lookups fall back to
        // theme values or to black.
        final CardBindItemWidget instance = new CardBindItemWidget(baseContext, null, layoutId);

        // The flag must be set before setCardBindInfo, because that call redraws immediately and
        // reads withChevron.
        instance.setWithChevron(withChevron);

        instance.setCardBindInfo(item);

        return instance;
    }

    public static CardBindItemWidget newInstanceRecycle(Context context,
                                                        CardBindInfo item,
                                                        View convertView,
                                                        boolean withChevron,
                                                        int layoutId) {
        CardBindItemWidget listItem = null;

        // A row is reused only if it is already a CardBindItemWidget. A reused row keeps the
        // layout it was first inflated with, so layoutId affects new rows only.
        if (convertView == null ||
                !(convertView instanceof CardBindItemWidget)) {
            listItem = newInstance(context, item, withChevron, layoutId);
        } else {
            listItem = (CardBindItemWidget) convertView;
            listItem.setWithChevron(withChevron);
            listItem.setCardBindInfo(item);
        }

        return listItem;
    }

    public void setPanTextColor(Integer color){
        if(color == null){
            color = defaultColorTextPan;
        }
        tvPan.setTextColor(color);
    }

    public CardBindInfo getCardBindInfo() {
        return cardBindInfo;
    }

    public void setCardBindInfo(CardBindInfo cardBindInfo) {
        this.cardBindInfo = cardBindInfo;
        updateItem();
    }

    /**
     * Redraws everything from cardBindInfo, which must be non-null here, and makes the card info
     * the view's tag.
     */
    protected void updateItem() {
        if (cardBindInfo.expired()) {
            tvExpired.setVisibility(VISIBLE);
        } else {
            tvExpired.setVisibility(GONE);
        }

        tvPan.setText(cardBindInfo.formattedPan());
        ivCard.setImageDrawable(
                getResources().getDrawable(
                        getCardResourceIdByPan(cardBindInfo.cardTypeByPan())));

        if (withChevron) {
            ivChevron.setVisibility(VISIBLE);
        } else {
            ivChevron.setVisibility(GONE);
        }

        setTag(cardBindInfo);
    }

    /**
     * Maps a CardBindInfo card-type code to a logo drawable. Any code other than Visa, Mastercard
     * or Maestro gets the generic card_logo.
     */
    public static int getCardResourceIdByPan(int cardType) {
        int res = R.drawable.card_logo;
        switch (cardType) {
            case CardBindInfo.CARDTYPE_VISA:
                res = R.drawable.visa_logo;
                break;
            case CardBindInfo.CARDTYPE_MASTERCARD:
                res = R.drawable.mastercard_logo;
                break;
            case CardBindInfo.CARDTYPE_MAESTRO:
                res = R.drawable.maestro_logo;
                break;
        }

        return res;
    }

    public CardBindItemWidget(Context context, AttributeSet attrs) {
        this(context, attrs, R.layout.cardbinditemfront);
    }


    public CardBindItemWidget(Context context, AttributeSet attrs, int layoutId) {
        super(context, attrs);
        LayoutInflater li = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        li.inflate(layoutId, this);

        tvPan = (TextView) findViewById(R.id.tvPan);
        ivCard = (ImageView) findViewById(R.id.imCard);
        tvExpired = (TextView) findViewById(R.id.tvExpired);
        llFront = (LinearLayout) findViewById(R.id.front);
        ivChevron = (ImageView) findViewById(R.id.ivChevron);
        // Indices 0, 1 and 2 below follow this array: primary text color, secondary text color,
        // selectable background.
        TypedArray ta = context.obtainStyledAttributes(attrs,
                new int[]{android.R.attr.textColorPrimary, android.R.attr.textColorSecondary, android.R.attr.selectableItemBackground}
                ,0
                ,0
        );
        try{
            // Black is used when the theme does not define the attribute.
            defaultColorTextPan = ta.getColor(0, getResources().getColor(R.color.Black));
            setPanTextColor(null);

            int defaultColorTextSecond = ta.getColor(1, getResources().getColor(R.color.Black));
            // The chevron is tinted with the secondary color; SRC_IN keeps the icon's shape and
            // replaces its color.
            ivChevron.setColorFilter(defaultColorTextSecond, PorterDuff.Mode.SRC_IN);

            // A missing attribute gives resource id 0, which removes the background.
            setBackgroundResource(ta.getResourceId(2, 0));

        } finally {
            // TypedArray must be recycled; the finally block does it even if a lookup throws.
            ta.recycle();
        }
    }



    public void setWithChevron(boolean withChevron) {
        this.withChevron = withChevron;
    }

    /**
     * Fades the chevron in or out over 500 ms. fillAfter keeps the final alpha, so a faded-out
     * chevron stays invisible although its visibility flag is unchanged.
     */
    public void chevronAnimate(boolean goShow) {
        AlphaAnimation animation;
        if(goShow) {
            animation = new AlphaAnimation(0, 1);
        } else {
            animation = new AlphaAnimation(1, 0);
        }
        animation.setInterpolator(new LinearInterpolator());
        animation.setDuration(500);
        animation.setFillAfter(true);
        ivChevron.startAnimation(animation);
    }

    //Что бы не закрашивался при нажатии
    public void setCardSelected(boolean cardSelected) {
        isCardSelected = cardSelected;
    }

    /**
     * While the card is selected, every press-state change is turned into true, so the row keeps
     * its pressed look after the finger lifts.
     */
    @Override
    public void setPressed(boolean pressed) {
        if(isCardSelected){
            super.setPressed(true);
        } else {
            super.setPressed(pressed);
        }
    }
}
