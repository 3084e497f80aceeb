/*
 * Keeps a local SQLite table of user accounts behind one shared instance. getInstance returns that
 * instance, and creatDB must run once with a Context to open the database. Every other method then
 * works on that one handle. Writes and most reads go through transactions on the same handle, and
 * errors are printed and swallowed. closeDBUtils drops the handle and the instance, so the next
 * getInstance starts empty and needs creatDB again.
 */
package com.jalmezo.sdk.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public class SDKDBManager {

	private DBHelper helper;
	private SQLiteDatabase db;
	private static SDKDBManager mInstanceDbManager = null;

	public static SDKDBManager getInstance() {
		if (mInstanceDbManager == null) {
			mInstanceDbManager = new SDKDBManager();
		}

		return mInstanceDbManager;
	}

	private SDKDBManager() {
	}

	/**
	 * Synchronized and guarded by helper, so repeat calls reuse the first database; the helper is
	 * given the application Context, not the one passed in.
	 */
	public synchronized void creatDB(Context ctx) {
		if (helper == null) {
			helper = new DBHelper(ctx.getApplicationContext());
			db = helper.getReadableDatabase();
		}
	}

	/**
	 * Scans every row and compares userName with equals, so the match is exact and case-sensitive;
	 * on an error the value found so far is returned.
	 */
	public boolean isExits(User user) {
		boolean result = false;
		db.beginTransaction();
		Cursor c = null;
		try {
			c = db.rawQuery("SELECT * FROM user", null);
			db.setTransactionSuccessful();
			while (c.moveToNext()) {
				if (user.getUserName().equals(
						c.getString(c.getColumnIndex("userName")))) {
					result = true;
				}

			}

		} catch (Exception ex) {
			ex.printStackTrace();

		} finally {
			db.endTransaction();
			if (c != null) {
				c.close();
			}
		}
		return result;
	}

	/**
	 * 删掉用户信息
	 * @param userName
	 */
	public void deleteAccount(String userName) {
		try {
			// Runs outside a transaction; deleting a name with no row changes nothing.
			db.execSQL("DELETE FROM user WHERE userName = ?",
					new String[] { userName});
		} catch (SQLException ex) {
			ex.printStackTrace();
		} 
	}

	/**
	 * 更新当前用户
	 * 
	 * @param userBean
	 */
	public void updateUser(User userBean) {
		db.beginTransaction();
		try {
			ContentValues cv = new ContentValues();
			cv.put("userName", userBean.getUserName());
			cv.put("password", userBean.getPassword());
			cv.put("lastLoginTime", userBean.getLastLoginTime());
			cv.put("status", userBean.getStatus());
			cv.put("visitor", userBean.getVisitor());
			// Rows are matched by userName, so a user's name cannot be changed through this; if no
			// row matches, nothing is written and no row is added.
			db.update("user", cv, "userName = ?",
					new String[] { userBean.getUserName()});
			db.setTransactionSuccessful();
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			db.endTransaction();
		}
	}

	/**
	 * 检索所有用户信息，按最近登录时间倒序
	 * 
	 * @return
	 */
	public List<User> findAllUsers() {

		db.beginTransaction();
		Cursor cursor = null;
		ArrayList<User> userBeans = new ArrayList<User>();
		try {
			cursor = db.rawQuery("select * from user order by lastLoginTime desc",
					null);
			while (cursor.moveToNext()) {
				User userBean = new User();
				// Only userName, password and lastLoginTime are read back, with lastLoginTime read
				// as an int; status and visitor are not set on the returned users.
				userBean.setUserName(cursor.getString(cursor
						.getColumnIndex("userName")));
				userBean.setPassword(cursor.getString(cursor
						.getColumnIndex("password")));
				userBean.setLastLoginTime(cursor.getInt(cursor
						.getColumnIndex("lastLoginTime")));
				userBeans.add(userBean);
			}
			db.setTransactionSuccessful();
		} catch (Exception e) {
		} finally {
			// On an error the rows read so far are still returned, and the transaction is left
			// unmarked.
			if (cursor != null) {
				cursor.close();
			}
			if(db!=null){
				db.endTransaction();
			}
		}
		return userBeans;
	}

	/**
	 * 关闭数据库方法
	 * */
	public void closeDBUtils() {
		try {
			if (db != null)
				db.close();
			db = null;
			mInstanceDbManager = null;
			helper = null;

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 批量存储用户信息
	 * 
	 * @param users
	 */
	public void saveUsers(List<User> users) {
		db.beginTransaction();
		try {
			// All inserts share one transaction: if any throws, the loop stops and endTransaction
			// rolls back the whole batch.
			for (User bean : users) {
				db.execSQL(
						"INSERT INTO user VALUES(null, ?, ?, ?, ?, ?)",
						new Object[] {
								bean.getUserName(),
								bean.getPassword(), bean.getLastLoginTime(),
								bean.getStatus(), bean.getVisitor()
								 });
			}
			db.setTransactionSuccessful();
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			db.endTransaction();
		}
	}

	/**
	 * 存储用户信息
	 * 
	 * @param user
	 */
	public void saveUser(User user) {
		db.beginTransaction();
		try {
			// The leading null fills the table's first column and the five values follow in column
			// order, so the statement depends on the table having exactly six columns in this
			// order.
			db.execSQL(
					"INSERT INTO user VALUES(null, ?, ?, ?, ?, ?)",
					new Object[] {
							user.getUserName(), 
							user.getPassword(),
							user.getLastLoginTime(), 
							user.getStatus(),
							user.getVisitor()});
			db.setTransactionSuccessful();
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			db.endTransaction();
		}
	}

}
