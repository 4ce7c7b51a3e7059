/*
 * Fills a ListItemWidget for a chosen payment type (card, cash or contract) and reports whether
 * that choice can be used. It also builds a menu of payment options. The fill methods set the icon
 * and the first line; for an unusable choice they put the reason in the second line and return
 * false. PayTypeMenuBuilder adds tinted items to one MenuBuilder, which getMenuBuilder hands to
 * the caller.
 */
package lime.taxi.key.lib.ngui;

import android.content.Context;
import android.graphics.PorterDuff;
import android.support.v7.graphics.drawable.DrawableWrapper;
import android.support.v7.view.menu.MenuBuilder;
import android.view.MenuItem;

import java.util.List;

import lime.taxi.key.lib.R;
import lime.taxi.key.lib.ngui.utils.ToastUtils;
import lime.taxi.key.lib.service.Session;
import lime.taxi.taxiclient.webAPIv2.CardBindInfo;
import lime.taxi.taxiclient.webAPIv2.ParamRespCheckOrder;

public class PayTypeHelper
{
	/**
	 * The card is looked up by binding id among the cards stored in session settings. A missing or
	 * expired card gets a message and the result is false. When the card is valid, the second line
	 * is left as it was.
	 */
	public static boolean setListItemCard(ListItemWidget liPayType, CardBindInfo card)
	{
		boolean valid = true;
		liPayType.setIcon(liPayType.getResources().getDrawable(R.drawable.credit_card));
		liPayType.setFirstLine(liPayType.getResources().getString(R.string.pay_by_card, card.formattedPan()));

		CardBindInfo cbi = Session.getInstance().getSettings().getCardByBindingId(card.getBindingId());
		if(cbi != null)
		{
			if (cbi.expired())
			{
				valid = false;
				liPayType.setSecondLine(liPayType.getResources().getString(R.string.card_expired));
			}
		}
		else
		{
			valid = false;
			liPayType.setSecondLine(liPayType.getResources().getString(R.string.card_not_exists));
		}

		return  valid;
	}

	/**
	 * Cash needs no check, so the result is always true.
	 */
	public static boolean setListItemCash(ListItemWidget liPayType)
	{
		liPayType.setIcon(liPayType.getResources().getDrawable(R.drawable.cash));
		liPayType.setFirstLine(liPayType.getResources().getString(R.string.pay_by_cash));

		return true;
	}

	/**
	 * Shows the offered contract's name. When the response marks the contract as blocked, its
	 * comment goes in the second line and the result is false.
	 */
	public static boolean setListItemDogovor(ListItemWidget liPayType, ParamRespCheckOrder respChk)
	{
		boolean valid = true;
		liPayType.setIcon(liPayType.getResources().getDrawable(R.drawable.ic_work_grey600_24dp));
		liPayType.setFirstLine(respChk.getPredlagdogovorname());
		if(respChk.getPredlagdogovorblock())
		{
			liPayType.setSecondLine(respChk.getPredlagdogovorcomment());
			valid = false;
		}
		return  valid;
	}

	public static class PayTypeMenuBuilder
	{
		private final MenuBuilder menuBuilder;
		private final Context ctx;

		public PayTypeMenuBuilder(Context ctx)
		{
			this.ctx = ctx;
			menuBuilder = new MenuBuilder(ctx);
		}

		/**
		 * Adds one item per card, each with its own listener. setCard stores the loop's current
		 * card in the anonymous listener before the listener is attached. Clicking an expired card
		 * shows an error toast and returns false without calling cardListener.
		 */
		public void addCardsMenuItems(List<CardBindInfo> cardsList, final CardItemClickListener cardListener)
		{
			for (CardBindInfo crd : cardsList)
			{
				MenuItem.OnMenuItemClickListener listener = new MenuItem.OnMenuItemClickListener()
				{
					public CardBindInfo card;

					public MenuItem.OnMenuItemClickListener setCard(CardBindInfo _card)
					{
						card = _card;
						return this;
					}

					@Override
					public boolean onMenuItemClick(MenuItem item)
					{
						if (card.expired())
						{
							ToastUtils.showError(ctx, ctx.getString(R.string.paytypehelper_cardexpirederror));
							return false;
						}

						cardListener.onCardClick(card);
						return true;
					}
				}.setCard(crd);
				addMnuItem(menuBuilder,crd.formattedPan(), R.drawable.credit_card).setOnMenuItemClickListener(listener);
			}
		}

		public void addAddCardMenuItem(MenuItem.OnMenuItemClickListener listener)
		{
			addMnuItem(menuBuilder,ctx.getString(R.string.paytypehelper_addcard), R.drawable.ic_plus).setOnMenuItemClickListener(listener);
		}

		public void addDogovorMenuItem(String dogovorName, MenuItem.OnMenuItemClickListener listener)
		{
			addMnuItem(menuBuilder,dogovorName, R.drawable.ic_work_grey600_24dp).setOnMenuItemClickListener(listener);
		}

		public void addCashMenuItem(MenuItem.OnMenuItemClickListener listener)
		{
			addMnuItem(menuBuilder,ctx.getString(R.string.pay_by_cash), R.drawable.cash).setOnMenuItemClickListener(listener);
		}

		public MenuBuilder getMenuBuilder()
		{
			return menuBuilder;
		}

		/**
		 * Wraps the icon and tints it with the secondary text color in SRC_IN mode, so the icon's
		 * shape is drawn in that color. Returns the new item so the caller can attach a click
		 * listener.
		 */
		private MenuItem addMnuItem(MenuBuilder bld, String title, int icon)
		{
			DrawableWrapper d = new DrawableWrapper(ctx.getResources().getDrawable(icon));
			d.setTint(ctx.getResources().getColor(R.color.theme_text_secondary));
			d.setTintMode(PorterDuff.Mode.SRC_IN);

			return bld.add(title).setIcon(d);
		}

		public interface CardItemClickListener
		{
			void onCardClick(CardBindInfo card);
		}
	}
}
