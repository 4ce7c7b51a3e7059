/*
 * Shows one list row, built from address data or from XML attributes, with a header, a first line
 * and an addition to it, a second line, an icon, a chevron, and favorite and history badges. Every
 * setter that changes a text or an icon's visibility ends by calling recalcDimensions, which works
 * out the row's minimum height and top margin from the parts that are visible. The static
 * factories create a row or reuse one for an address. setAddress maps an address item onto the
 * parts and stores the item as the view tag.
 */
package lime.taxi.key.lib.ngui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import lime.taxi.key.lib.R;
import lime.taxi.key.lib.ngui.address.IAddressListItem;
import lime.taxi.key.lib.ngui.address.IAddressListItemFvHist;

public class ListItemWidget extends LinearLayout
{
	/**
	 * Reuses recycleview when it is already a ListItemWidget and only reapplies the address, so a
	 * reused row keeps whatever chevron it had before. A newly created row gets a right chevron.
	 */
	public static ListItemWidget newInstanceWithChevroneRecycle(Context ctx, IAddressListItem addr, View recycleview)
	{
		ListItemWidget vw = null;
		if(recycleview != null && recycleview instanceof ListItemWidget)
		{
			vw = (ListItemWidget) recycleview;
			vw.setAddress(addr);
		}
		else
		{
			vw = ListItemWidget.newInstance(ctx, addr);
			vw.setChevronIcon(vw.getResources().getDrawable(R.drawable.ic_chevron_right_black_18dp));
		}
		return vw;
	}

	public static ListItemWidget newInstance(Context ctx, IAddressListItem addr)
	{
		// Passes no XML attributes, so the row has no text or icon until setAddress fills it.
		ListItemWidget vw = new ListItemWidget(ctx,null);
		vw.setAddress(addr);
		return vw;
	}

	private TextView tvFirstLine;
	private TextView tvFirstLineAdd;
	private TextView tvSecondLine;
	private TextView tvHeaderLine;
	private View frIconContainer;
	private ImageView ivIcon;
	private ImageView ivChevron;
	private ImageView ivFavorited;
	private ImageView ivHistory;
	private LinearLayout llContainer;
	private final LinearLayout llTextArea;

	private int defaultColorTextFirstLine;
	private int defaultColorTextSecondLine;

	/**
	 * Inflates the layout into this view, applies the custom attributes through the public
	 * setters, then reads colors from the theme. Each TypedArray is recycled in a finally block,
	 * so it is released even if a setter throws.
	 */
	public ListItemWidget(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.listitem2lineicon, this);

		tvFirstLine = (TextView) findViewById(R.id.tvFirstLine);
		tvFirstLineAdd = (TextView) findViewById(R.id.tvFirstLineAdd);
		tvSecondLine = (TextView) findViewById(R.id.tvSecondLine);
		tvHeaderLine = (TextView) findViewById(R.id.tvHeaderLine);
		frIconContainer = findViewById(R.id.frIconContainer);
		ivIcon = (ImageView) findViewById(R.id.ivIcon);
		ivChevron = (ImageView) findViewById(R.id.ivChevron);
		ivFavorited = (ImageView) findViewById(R.id.ivFavorited);
		ivHistory = (ImageView) findViewById(R.id.ivHistory);
		llContainer = (LinearLayout) findViewById(R.id.llContainer);
		llTextArea = (LinearLayout) findViewById(R.id.llTextArea);

		TypedArray a = context.obtainStyledAttributes(
				attrs,
				R.styleable.ListItemWidget,
				0, 0);

		try
		{
			setFirstLine(a.getString(R.styleable.ListItemWidget_li0FirstLine));
			setFirstLineAdd(a.getString(R.styleable.ListItemWidget_li1FirstLineAdd));
			setSecondLine(a.getString(R.styleable.ListItemWidget_li2SecondLine));
			setHeaderLine(a.getString(R.styleable.ListItemWidget_li3HeaderLine));
			setIcon(a.getDrawable(R.styleable.ListItemWidget_li4Icon));
			setChevronIcon(a.getDrawable(R.styleable.ListItemWidget_li5Chevron));
			setFavorited(a.getBoolean(R.styleable.ListItemWidget_li6Favorited, false));
		}
		finally
		{
			a.recycle();
		}


		a = context.obtainStyledAttributes(
				attrs,
				new int[] {
						android.R.attr.textColorPrimary,
						android.R.attr.textColorSecondary,
						android.R.attr.selectableItemBackground
				},
				0, 0);

		try
		{
			// The first-line default must be stored before setFirstLineTextColor(null) runs,
			// because that call falls back to it. If the attribute has no value, black is used.
			defaultColorTextFirstLine = a.getColor(0, getResources().getColor(R.color.Black));

			setFirstLineTextColor(null);
			// The addition on the first line uses the same default color as the first line.
			tvFirstLineAdd.setTextColor(defaultColorTextFirstLine);

			// The second-line default also colors the header and tints both the icon and the
			// chevron.
			defaultColorTextSecondLine = a.getColor(1, getResources().getColor(R.color.Black));
			tvSecondLine.setTextColor(defaultColorTextSecondLine);
			tvHeaderLine.setTextColor(defaultColorTextSecondLine);
			ivIcon.setColorFilter(defaultColorTextSecondLine, PorterDuff.Mode.SRC_IN);
			ivChevron.setColorFilter(defaultColorTextSecondLine, PorterDuff.Mode.SRC_IN);

			// Uses the theme's selectable item background for the press state. A resource id of 0
			// clears the background.
			setBackgroundResource(a.getResourceId(2,0));
		}
		finally
		{
			a.recycle();
		}

		recalcDimensions();
	}

	private void setFavorited(boolean isFavorited)
	{
		// GONE rather than INVISIBLE, so a hidden badge takes no space.
		ivFavorited.setVisibility(isFavorited ? VISIBLE : GONE);
	}

	private void setHistory(boolean isHistory)
	{
		ivHistory.setVisibility(isHistory ? VISIBLE : GONE);
	}

	public void setFirstLine(String text)
	{
		tvFirstLine.setText(text);
		recalcDimensions();
	}

	public void setFirstLine(String text, Boolean singleLine)
	{
		// Single-line mode is set before the text, so the text is laid out under that mode.
		tvFirstLine.setSingleLine(singleLine);
		setFirstLine(text);
	}

	public void setFirstLineAdd(String text)
	{
		tvFirstLineAdd.setText(text);
		recalcDimensions();
	}

	public void setSecondLine(String text)
	{
		// Null or empty text hides the line with GONE and clears it. That visibility then decides
		// the row height in recalcDimensions.
		if( text != null && ! "".equals(text))
		{
			tvSecondLine.setVisibility(VISIBLE);
			tvSecondLine.setText(text);
		}
		else
		{
			tvSecondLine.setVisibility(GONE);
			tvSecondLine.setText(null);
		}

		recalcDimensions();
	}

	public void setHeaderLine(String text)
	{
		if( text != null && ! "".equals(text))
		{
			tvHeaderLine.setVisibility(VISIBLE);
			tvHeaderLine.setText(text);
		}
		else
		{
			tvHeaderLine.setVisibility(GONE);
			tvHeaderLine.setText(null);
		}
		recalcDimensions();
	}

	/**
	 * Heights are in dp: 72 when a second line or a header is visible, 56 when only the icon
	 * column is, 48 otherwise. The top margin is 20 with an icon and 16 without. The container's
	 * minimum height is the tile height minus the margin, so margin plus content reaches the tile
	 * height. Example: icon and second line visible gives a 20dp margin and a 52dp minimum; plain
	 * one-line text gives 16dp and 32dp.
	 */
	private void recalcDimensions()
	{
		//целевая высота контейнера
		int tileHeight;

		//верхний отступ от текста до верха контейнера
		int marginTop;

		if (ivIcon.getVisibility() == VISIBLE)
		{
			frIconContainer.setVisibility(VISIBLE);
			marginTop = 20;
		}
		else
		{
			marginTop = 16;
			// Without an icon, the icon column is still kept while a header line is visible.
			if (tvHeaderLine.getVisibility() == VISIBLE)
				frIconContainer.setVisibility(VISIBLE);
			else
				frIconContainer.setVisibility(GONE);
		}

		if(tvSecondLine.getVisibility() == VISIBLE || tvHeaderLine.getVisibility() == VISIBLE)
			tileHeight = 72;
		else if (frIconContainer.getVisibility() == VISIBLE)
			tileHeight = 56;
		else
			tileHeight = 48;

		// The layout params are read back and set again so the new top margin takes effect. The
		// cast requires llContainer to sit inside a LinearLayout.
		llContainer.setMinimumHeight(dpToPx(tileHeight - marginTop));
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) llContainer.getLayoutParams();
		lp.topMargin= dpToPx(marginTop);
		llContainer.setLayoutParams(lp);
	}

	/**
	 * Converts dp to pixels using the display density and truncates the result; for example, 52dp
	 * at density 2.0 gives 104px.
	 */
	private int dpToPx(float minHeightDp)
	{
		return (int) TypedValue.applyDimension( TypedValue.COMPLEX_UNIT_DIP, minHeightDp, getResources().getDisplayMetrics() );

	}

	public void setIcon(Drawable d)
	{
		// A null drawable hides the icon. Because recalcDimensions checks the icon's visibility,
		// this also decides the icon column and the top margin.
		if(d == null)
			ivIcon.setVisibility(GONE);
		else
			ivIcon.setVisibility(VISIBLE);
		ivIcon.setImageDrawable(d);
		recalcDimensions();
	}

	public void setChevronIcon(Drawable d)
	{
		if(d == null)
			ivChevron.setVisibility(GONE);
		else
			ivChevron.setVisibility(VISIBLE);
		ivChevron.setImageDrawable(d);
		recalcDimensions();
	}

	/**
	 * Null restores the default color read in the constructor; setSecondLineTextColor does the
	 * same for the second line.
	 */
	public void setFirstLineTextColor(Integer color)
	{
		if(color == null)
			color = defaultColorTextFirstLine;
		tvFirstLine.setTextColor(color);
	}

	public void setSecondLineTextColor(Integer color)
	{
		if(color == null)
			color = defaultColorTextSecondLine;
		tvSecondLine.setTextColor(color);
	}

	/**
	 * addr must not be null. getIcon gives a drawable resource id, or null for no icon. History is
	 * shown only for items that are not favorited, so the two badges never show together. Items
	 * without that interface clear both badges, which matters when a row is reused. The item is
	 * kept as the view tag and can be read back with getTag.
	 */
	public void setAddress(IAddressListItem addr)
	{
		setFirstLine(addr.getFirstLine());
		setSecondLine(addr.getSecondLine());
		if (addr.getIcon() != null)
			setIcon(getResources().getDrawable(addr.getIcon()));
		else
			setIcon(null);

		if(addr instanceof IAddressListItemFvHist)
		{
			IAddressListItemFvHist faddr = (IAddressListItemFvHist) addr;
			setFavorited(faddr.isFavorited());
			setHistory(faddr.isHistory() && ! faddr.isFavorited());
		}
		else
		{
			setFavorited(false);
			setHistory(false);
		}

		setTag(addr);
	}

	public View getIconContainer()
	{
		return frIconContainer;
	}

	public View getTextContainer()
	{
		return llTextArea;
	}
}
