package com.welrilor.ui;

import com.bean.OrderInfoForPayTheBill;

/** 查单界面: a table's current order and its dishes (started with the extra "OrederFoodSet"). */
public class CheckOrdersActivity extends BaseActivity {
	public OrderInfoForPayTheBill mOrderInfoForPayTheBill;
	private boolean isQiCai;

	/** Loads the table's order again and refreshes the list. */
	public void initData() {
	}

	/** Records that dishes of this order were called up. */
	public void setIsQiCai(boolean isQiCai) {
		this.isQiCai = isQiCai;
	}
}
