/*
 * Binds bank cards offered for a refund from the inherited mList to rows of a list, one
 * RefundBankItem per row. getView reuses recycled rows through a ViewHolder kept in each view's
 * tag. It shows a marker image only for the card flagged as default. It formats the bank name and
 * card number through Util, masks the owner name and turns the card type code into a text label.
 */
package com.syvafen.znj.ui.refund.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.syvafen.znj.R;
import com.syvafen.znj.logic.model.RefundBankItem;
import com.syvafen.znj.ui.adapter.ListViewAdapter;
import com.syvafen.znj.util.Util;

/**
 * 退款银行卡列表适配器
 */
public class RefundBankListAdapter extends ListViewAdapter<RefundBankItem> {

    public RefundBankListAdapter(Context context) {
        super(context);
    }

    /**
     * When convertView is null a new row is inflated and its children are looked up once and
     * stored in a ViewHolder set as the tag. A recycled row gets its holder back from the tag, so
     * every row passed back in must have been created by this method.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = mInflater.inflate(
                    R.layout.refund_bank_select_list_item, null);

            viewHolder.mLogoImage = (ImageView) convertView
                    .findViewById(R.id.refund_bank_list_logo);
            viewHolder.mNameTextView = (TextView) convertView
                    .findViewById(R.id.refund_bank_list_name);
            viewHolder.mNumTextView = (TextView) convertView
                    .findViewById(R.id.refund_bank_list_num);
            viewHolder.mTypeTextView = (TextView) convertView
                    .findViewById(R.id.refund_bank_list_type);
            viewHolder.mSelectImage = (ImageView) convertView
                    .findViewById(R.id.refund_bank_list_select);
            viewHolder.vOwer = (TextView) convertView.findViewById(R.id.tv_banklist_ower);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // If mList is null or the item at this position is null, nothing is bound, and a recycled
        // row keeps the texts and images it showed before.
        if (mList != null) {
            RefundBankItem refundBankItem = mList.get(position);

            if (refundBankItem != null) {
                String isdefault = refundBankItem.isdefault;
                // The flag is compared as the string "1" with the literal first, so a null
                // isdefault counts as not default. The icon is then hidden rather than thrown.
                if ("1".equals(isdefault)) {
                    viewHolder.mSelectImage.setVisibility(View.VISIBLE);
                    viewHolder.mSelectImage
                            .setImageResource(R.drawable.user_income_index);
                } else {
                    viewHolder.mSelectImage.setVisibility(View.GONE);
                    viewHolder.mSelectImage
                            .setImageResource(R.drawable.slip_button_bg3);
                }

                // Util.checkNull guards the bank name. The number is passed to
                // Util.getUserBankCardNum for display instead of being shown raw.
                viewHolder.mNameTextView.setText(Util
                        .checkNull(refundBankItem.bankitem));
                viewHolder.mNumTextView.setText(Util
                        .getUserBankCardNum(refundBankItem.banknum));
                viewHolder.vOwer.setText(refundBankItem.bankowner);
                // Only the first character of the owner name is masked, so "AB" shows as "*B"; a
                // one-character name is shown unmasked. A null bankowner is shown as empty text and
                // left unmasked.
                if(refundBankItem.bankowner != null && refundBankItem.bankowner.length() > 1) {
                    viewHolder.vOwer.setText("*" + refundBankItem.bankowner.substring(1, refundBankItem.bankowner.length()));
                }
                // Only the codes "0", "1" and "2" set a label, each a fixed Chinese text. A null
                // or any other banktype leaves the type view with its current text.
                if ("0".equals(refundBankItem.banktype)) {
                    viewHolder.mTypeTextView.setText("借记卡");
                } else if ("1".equals(refundBankItem.banktype)) {
                    viewHolder.mTypeTextView.setText("信用卡");
                } else if ("2".equals(refundBankItem.banktype)) {
                    viewHolder.mTypeTextView.setText("其他");
                }
            }
        }
        return convertView;
    }

    /**
     * Caches the child views of one inflated row so rebinding skips findViewById. An instance
     * lives as long as its row view, attached through setTag.
     */
    private class ViewHolder {
        ImageView mLogoImage;
        TextView mNameTextView;
        TextView mNumTextView;
        TextView mTypeTextView;
        ImageView mSelectImage;
        TextView vOwer;
    }
}
