/*
 * Adapts a list of saved User accounts for an account picker: each row shows a user name, marks
 * the row matching the text in the given EditText, and offers a delete icon. Deleting removes the
 * account from the database through SDKDBManager and from the list, refreshes the rows and empties
 * the EditText. The adapter keeps the caller's list object, so its removals also change that list
 * for the caller.
 */
package com.jalmezo.sdk.platform.ui;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalmezo.sdk.db.SDKDBManager;
import com.jalmezo.sdk.db.User;
import com.jalmezo.sdk.utils.SDKUtils;

import java.util.List;

public class MyAdapter extends BaseAdapter {

	/**
	 * The caller's own list; removals in the delete handler change it in place.
	 */
	List<User> list = null;
	 Context mContext = null;
	 /**
	  * Read to mark the selected row and emptied when any account is deleted.
	  */
	 EditText currentAccount = null;
	
	public MyAdapter(Context mContext, List<User> list, EditText currentAccount) {
		super();
		this.mContext = mContext;
		this.list = list;
		this.currentAccount = currentAccount;
	}

	@Override
	public int getCount() {
		// The list must not be null.
		return this.list.size();
	}

	@Override
	public Object getItem(int position) {
		return this.list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		MyHolder myHolder = null;
		// Each call inflates a new row and sets the selection mark again, so an edit to the
		// EditText shows whenever rows are redrawn.
		if(true){  // 始终重新创建视图
			convertView = LayoutInflater.from(mContext).inflate(SDKUtils.getResLayoutId(mContext, "user_item"), null);
			myHolder = new MyHolder();
			myHolder.textView = (TextView)convertView.findViewWithTag("account_textview");
			myHolder.imageView = (ImageView) convertView.findViewWithTag("account_icon");
			myHolder.delButton = (ImageView) convertView.findViewWithTag("account_del");
			
			convertView.setTag(myHolder);
			// List rows need AbsListView layout params; the height comes from the user_item_height
			// dimension.
			convertView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, SDKUtils.getDimenValue(mContext, "user_item_height")));
			
			// Exact string match: with "abc" in the EditText, only the row whose user name is
			// "abc" gets the selection drawable.
			if(currentAccount.getText().toString().equals(list.get(position).getUserName())){
				myHolder.imageView.setBackgroundResource(SDKUtils.getDrawableId(mContext, "sdk_select_account"));
			}else{
				myHolder.imageView.setBackgroundColor(Color.TRANSPARENT);
			}
		}else{
			myHolder = (MyHolder) convertView.getTag();
		}
		myHolder.textView.setText(list.get(position).getUserName());
		// A new listener is attached on every call, capturing this row's position.
		myHolder.delButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// creatDB is called before each delete so the database is ready.
				SDKDBManager.getInstance().creatDB(mContext); //创建数据库
				SDKDBManager.getInstance().deleteAccount(list.get(position).getUserName()); // 删除用户名
				// Removes by the position captured when the row was drawn; for example, deleting
				// row 1 of 3 leaves two rows, and notifyDataSetChanged redraws them so the former
				// row 2 is now bound to position 1.
				list.remove(position);  // 移除用户
				notifyDataSetChanged(); // 刷新
				// Emptying the text also removes the selection mark from every row on the next
				// redraw.
				currentAccount.setText(""); //当前用户名
			}
		});
		return convertView;
	}
	
	
	
	/**
	 * Holds the three row views; it is stored as the row's tag.
	 */
	class MyHolder{
		public TextView textView;
		public ImageView imageView;
		public ImageView delButton;
	}
}
