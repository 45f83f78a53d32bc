package uk.co.braratra.android.library.ui.fragment.checkout;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import nz.co.jsalibrary.android.widget.adapter.JSACustomArrayAdapter;

import uk.co.braratra.android.R;
import uk.co.braratra.android.library.eo.SDICreditCard;

/**
 * Spinner adapter for the card list. The closed view marks the selected card, and the drop-down
 * hides the first entry.
 */
class SimpleSpinnerAdapter extends JSACustomArrayAdapter<SDICreditCard, RowWrapper> {
  private LayoutInflater inflater;
  private int itemHeight;
  final SDIShopPurchaseConfirmationDialogFragment fragment;

  public SimpleSpinnerAdapter(SDIShopPurchaseConfirmationDialogFragment fragment, Context context, List<SDICreditCard> objects)
  {
    super(RowWrapper.class, context, R.layout.creditcard_spinner_item, objects);
    this.fragment = fragment;
    this.itemHeight = 0;
    // This is the standard layout-inflater system service key.
    this.inflater = ((LayoutInflater)context.getSystemService("layout_inflater"));
  }

    @Override
    protected void populateRow(RowWrapper wrapper, SDICreditCard sdiCreditCard) {

        String cardText = SDIShopPurchaseConfirmationDialogFragment.getCardLabel(fragment, getContext(), sdiCreditCard);
        wrapper.getCheckedTextView().setText(cardText);
        boolean isSelectedCard = SDIShopPurchaseConfirmationDialogFragment.isSelectedCard(fragment, sdiCreditCard);
        TextView textView = wrapper.getCheckedTextView();
        Context context = getContext();
        int style;
        // The selected card shows in the caption style in grey, and other cards show in body style
        // in black.
        if(isSelectedCard) {
            style = uk.co.braratra.android.library.R.style.TextAppearance_AppCompat_Caption;
        } else {
            style = uk.co.braratra.android.library.R.style.TextAppearance_AppCompat_Body1;
        }
        textView.setTextAppearance(context, style);
        TextView typeFace = wrapper.getCheckedTextView();
        int color;
        if(isSelectedCard) {
            color = fragment.getResources().getColor(R.color.sdi_base_grey_dark_50);
        }else{
            color = fragment.getResources().getColor(R.color.sdi_text_black);
        }
        typeFace.setTextColor(color);
    }

  /**
   * Recycled rows carry their RowWrapper in the view tag, so new rows must set it and reused rows
   * read it back.
   */
  public View getDropDownView(int position, View itemView, ViewGroup parent)
  {
    RowWrapper wrapper;
    if (itemView == null) {
      itemView = this.inflater.inflate(R.layout.creditcard_spinner_dropdown_item, parent, false);
      wrapper = new RowWrapper(itemView);
      itemView.setTag(wrapper);
      // The height is taken only from the first row inflated and then reused for every later row.
      if (this.itemHeight == 0)
        this.itemHeight = itemView.getMeasuredHeight();
    }
    else {
      wrapper = (RowWrapper)itemView.getTag();
    }
    SDICreditCard creditCard = (SDICreditCard)getItem(position);
    wrapper.getCheckedTextView().setText(SDIShopPurchaseConfirmationDialogFragment.getCardLabel(this.fragment, getContext(), creditCard));
    ViewGroup.LayoutParams layoutParams = itemView.getLayoutParams();
    // the first entry is collapsed and hidden in the drop-down list
    int height;
    if (position != 0) {
      height = this.itemHeight;
    }
    else {
      height = 1;
    }
    layoutParams.height = height;
    int visible;
    if (position != 0) {
      visible = 0;
    }
    else {
      visible = 8;
    }
    // 0 is View.VISIBLE and 8 is View.GONE.
    itemView.setVisibility(visible);
    itemView.setLayoutParams(layoutParams);
    return itemView;
  }

}
