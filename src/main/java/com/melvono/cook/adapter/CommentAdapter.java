/*
 * Binds CommentEntity records to comment_item rows, reusing each inflated row through a ViewHolder
 * stored in the view's tag. The isComment flag, set through setComment, picks one of two row
 * modes. When it is false, a comment button is shown. When it is true, the remark and reply
 * sections are shown according to the entity's own flags. On each row, the comment button opens
 * AddCommentActivity with the cook and order ids, and the arrow opens OrderDetailActivity with the
 * order id. The list is kept by reference, so every call reads its current contents.
 */
package com.melvono.cook.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.melvono.cook.R;
import com.melvono.cook.activity.AddCommentActivity;
import com.melvono.cook.activity.OrderDetailActivity;
import com.melvono.cook.domain.CommentEntity;
import com.melvono.cook.util.CommonUtil;
import com.melvono.cook.util.ImageUtils;
import com.melvono.cook.weight.RoundAngleImageView;

import java.util.List;

public class CommentAdapter extends BaseAdapter {
	private List<CommentEntity> list;
	private Context context;

	/**
	 * Applies to every row: false shows only the comment button, and true hides the button and
	 * reveals the remark and reply sections per entity. Visible rows change only when getView runs
	 * for them again.
	 */
	private boolean isComment = false;

	public CommentAdapter(List<CommentEntity> list, Context context) {
		this.list = list;
		this.context = context;
	}

	public void setComment(boolean isComment) {
		this.isComment = isComment;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// With no row to reuse, one is inflated and its child views are cached in a holder, so
		// later bindings skip findViewById. Inflating with a null parent means the XML root's
		// layout params are not applied.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.comment_item, null);
			holder.img_aunt = (RoundAngleImageView) convertView
					.findViewById(R.id.img_aunt);
			holder.tv_cook_name = (TextView) convertView
					.findViewById(R.id.tv_cook_name);
			holder.img_arrow = (ImageView) convertView
					.findViewById(R.id.img_arrow);
			holder.order_time = (TextView) convertView
					.findViewById(R.id.order_time);
			holder.order_money = (TextView) convertView
					.findViewById(R.id.order_money);
			holder.order_comment = (TextView) convertView
					.findViewById(R.id.order_comment);
			holder.comment_date = (TextView) convertView
					.findViewById(R.id.comment_date);
			holder.order_reply = (TextView) convertView
					.findViewById(R.id.order_reply);
			holder.reply_date = (TextView) convertView
					.findViewById(R.id.reply_date);
			holder.btn_comment = (Button) convertView
					.findViewById(R.id.btn_comment);
			holder.order_comment_rat = (RatingBar) convertView
					.findViewById(R.id.order_comment_rat);
			holder.user_comment_layout = (LinearLayout) convertView
					.findViewById(R.id.user_comment_layout);
			holder.comment_reply_layout = (LinearLayout) convertView
					.findViewById(R.id.comment_reply_layout);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Every view below gets its state set explicitly, because a reused row still carries the
		// previous item's avatar, icon, visibility and text.
		final CommentEntity comment = list.get(position);
		// With no avatar URL the default picture is set directly; the image loader also receives
		// def_me_pic as its placeholder.
		if (!CommonUtil.isNull(comment.getAvatorUrl())) {
			ImageUtils.getInstance().loadImg(R.drawable.def_me_pic,
					comment.getAvatorUrl(), holder.img_aunt);
		} else {
			holder.img_aunt.setImageDrawable(context.getResources()
					.getDrawable(R.drawable.def_me_pic));
		}
		if (!CommonUtil.isNull(comment.getDeliverTypeCD())) {
			// The delivery code picks the icon to the right of the name, ignoring case: D02B01
			// gives transport_icon, D02B02 gives take_icon, and any other non-empty code gives
			// eat_icon.
			if (comment.getDeliverTypeCD().equalsIgnoreCase("D02B01"))
				setTextDrawable(R.drawable.transport_icon, holder.tv_cook_name);
			else if (comment.getDeliverTypeCD().equalsIgnoreCase("D02B02"))
				setTextDrawable(R.drawable.take_icon, holder.tv_cook_name);
			else
				setTextDrawable(R.drawable.eat_icon, holder.tv_cook_name);
			// The extra string only spaces the name away from the icon; with no code, the icon is
			// taken away, so a recycled row does not keep a previous row's icon.
			holder.tv_cook_name
					.setText(comment.getCookName()
							+ context.getResources().getString(R.string.null_char));
		} else {
			holder.tv_cook_name.setCompoundDrawables(null, null, null, null);
			holder.tv_cook_name.setText(comment.getCookName());
		}
		holder.order_time.setText(context
				.getString(R.string.order_detail_time)
				+ CommonUtil.getDateFormat(comment.getMealTS()));
		holder.order_money
				.setText(context.getString(R.string.comment_money_num,
						comment.getOrderAmount()));
		// List mode: both sections are hidden and only the button to write a comment shows.
		if (!isComment) {
			holder.user_comment_layout.setVisibility(View.GONE);
			holder.comment_reply_layout.setVisibility(View.GONE);
			holder.btn_comment.setVisibility(View.VISIBLE);
		} else {
			holder.user_comment_layout.setVisibility(View.VISIBLE);
			holder.comment_reply_layout.setVisibility(View.VISIBLE);
			holder.btn_comment.setVisibility(View.GONE);
			// In comment mode this overrides the VISIBLE set just above: the remark section shows
			// only if the entity reports a comment, and the reply section only if isDeal is true.
			if (comment.isComment()) {
				holder.user_comment_layout.setVisibility(View.VISIBLE);
			} else {
				holder.user_comment_layout.setVisibility(View.GONE);
			}
			if (comment.isDeal()) {
				holder.comment_reply_layout.setVisibility(View.VISIBLE);
			} else {
				holder.comment_reply_layout.setVisibility(View.GONE);
			}
		}
		// Text and rating are filled in every mode, even into hidden sections, so a later mode
		// switch needs no further data.
		holder.order_comment.setText(comment.getRemark());
		holder.comment_date.setText(CommonUtil.getDateFormat(comment
				.getCommentTS()));
		holder.reply_date.setText(CommonUtil.getDateFormat(comment.getDealTS()));
		holder.order_reply.setText(comment.getDealInfo());
		holder.order_comment_rat.setRating(comment.getCommentValue());
		// Listeners are replaced on every bind, so a click acts on the entity now shown in this
		// row rather than one captured for an earlier position.
		holder.btn_comment.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, AddCommentActivity.class);
				// The cook id is turned into a string by concatenation, while the order id is
				// passed as its own type.
				intent.putExtra("cookID", comment.getCookID() + "");
				intent.putExtra("orderID", comment.getOrderID());
				context.startActivity(intent);
			}
		});
		holder.img_arrow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, OrderDetailActivity.class);
				intent.putExtra("orderID", comment.getOrderID());
				context.startActivity(intent);
			}
		});
		return convertView;
	}

	private class ViewHolder {
		RoundAngleImageView img_aunt;
		TextView tv_cook_name;
		ImageView img_arrow;
		TextView order_time;
		TextView order_money;
		TextView order_comment;
		LinearLayout user_comment_layout;
		LinearLayout comment_reply_layout;
		TextView comment_date;
		TextView order_reply;
		TextView reply_date;
		Button btn_comment;
		RatingBar order_comment_rat;
	}

	/**
	 * setCompoundDrawables draws nothing without bounds, so the drawable is first sized to its
	 * minimum width and height. It goes in the right-hand slot and replaces any drawable in the
	 * other slots.
	 */
	private void setTextDrawable(int drawableId, TextView tv) {
		Drawable drawable = context.getResources().getDrawable(drawableId);
		drawable.setBounds(0, 0, drawable.getMinimumWidth(),
				drawable.getMinimumHeight());
		tv.setCompoundDrawables(null, null, drawable, null);
	}
}
