/*
 * Shows one stored goods record, fetched by id, and drives the two actions its bottom button
 * offers. getData loads the record and fills the labels, the outbound rows and the photo grid. It
 * also sets the button's text and color, and initClick branches on that text, so the last getData
 * result decides which flow a click starts. Paying goes through ChoosePayWayDialog, then either a
 * wallet-balance charge or a pay-info request handed to PayUtil; outbound either releases at once
 * or opens BatchFragment for a partial release. The activity is registered with PayUtil as a
 * listener from initView until onDestroy.
 */
package com.calrador.user.ui.home

import android.support.v7.widget.GridLayoutManager
import android.view.View
import android.widget.TextView
import android.widget.Toast
import cn.sinata.xldutils.activity.ImagePagerActivity
import cn.sinata.xldutils.defaultScheduler
import cn.sinata.xldutils.rxutils.ResultDataSubscriber
import cn.sinata.xldutils.utils.optDouble
import cn.sinata.xldutils.utils.optInt
import cn.sinata.xldutils.utils.toTime
import com.google.gson.JsonObject
import com.garbenor.calrador.salesman.ui.dialog.BatchFragment
import com.calrador.user.R
import com.calrador.user.dialog.ChoosePayWayDialog
import com.calrador.user.dialog.TipDialog
import com.calrador.user.network.HttpManager
import com.calrador.user.network.entity.Goods
import com.calrador.user.network.entity.PayInfo
import com.calrador.user.ui.TransparentStatusBarActivity
import com.calrador.user.ui.home.adapter.GoodsPhotoAdapter
import com.calrador.user.utils.PayListener
import com.calrador.user.utils.PayUtil
import kotlinx.android.synthetic.main.activitt_goods_detail.*
import org.jetbrains.anko.bundleOf
import org.jetbrains.anko.setBackgroundColorResource
import org.jetbrains.anko.startActivity
import com.garbenor.calrador.salesman.http.HttpManager as SalesmanHttpManager

class GoodsDetailActivity : TransparentStatusBarActivity(), PayListener {
	override fun onPayCancel() {

	}

	/**
	 * Reached through the PayUtil listener registration and called directly after a balance
	 * payment succeeds; reloading lets the button label move on from the pay state.
	 */
	override fun onPaySuccess() {
		getData()
	}

	override fun setContentView(): Int = R.layout.activitt_goods_detail

	internal val photos = ArrayList<String>()
	internal val adapter: GoodsPhotoAdapter by lazy { GoodsPhotoAdapter(photos) }
	/**
	 * Read from the launching intent's "id" extra; a missing extra yields 0, which is still sent
	 * with every request below.
	 */
	internal val id: Int by lazy { intent.getIntExtra("id", 0) }
	var goods: Goods? = null
	/**
	 * Written just before getPayInfo and read again in its callback: the WeChat label gives 2, and
	 * any other non-balance choice gives 1, which goes to aliPay.
	 */
	var payWay: Int = 0

	override fun initClick() {
		// Each branch requires the button text to equal one label exactly, and any other label
		// makes a click do nothing.
		findViewById<TextView>(R.id.btn_action).setOnClickListener { v ->
			if (btn_action.text == "支付") {
				ChoosePayWayDialog().apply {
					callback = { way ->
						if (way == "余额支付") {
							TipDialog().apply {
								// A null goods or payMoney shows 0.00, and the amount is formatted
								// to two decimals, so 12.5 reads 12.50.
								arguments = bundleOf("msg" to String.format("将扣除您的钱包余额%.2f元，您确定要支付吗？", goods?.payMoney ?: 0.0))
								callback = object : TipDialog.OnClickCallback {
									override fun onOk() {
										// Charges the wallet for this record. Every payment
										// request in this class passes the same fixed 4.
										HttpManager.payByBalance(this@GoodsDetailActivity.id, 4)
												.defaultScheduler()
												.subscribe(object : ResultDataSubscriber<JsonObject>(this@GoodsDetailActivity) {
													override fun onSuccess(msg: String?, data: JsonObject?) {

														// Refreshes the record before the progress dialog is
														// closed.
														onPaySuccess()
														dismissDialog()
													}

													override fun onError(code: Int, msg: String) {
														super.onError(code, msg)
														dismissDialog()
													}

												})
									}

									override fun onCancel() {

									}
								}
							}.show(supportFragmentManager, "tip")
						} else {
							payWay = if (way == "微信支付") 2 else 1
							HttpManager.getPayInfo(this@GoodsDetailActivity.id, payWay, 4)
									.defaultScheduler()
									.subscribe(object : ResultDataSubscriber<PayInfo>(this@GoodsDetailActivity) {
										override fun onSuccess(msg: String?, data: PayInfo?) {
											data?.let {
												// Code 1 passes only the server's orderInfo string
												// to aliPay; otherwise WeChat is initialised first
												// and then weChatPay receives the whole PayInfo.
												if (payWay == 1) {
													PayUtil.aliPay(this@GoodsDetailActivity, it.orderInfo)
												} else {
													PayUtil.initWeChatPay(this@GoodsDetailActivity, "YOUR_WECHAT_APP_ID")
													PayUtil.weChatPay(it)
												}
											}
											// Runs even when data is null, so an empty reply just
											// closes the dialog.
											dismissDialog()
										}

										override fun onError(code: Int, msg: String) {
											super.onError(code, msg)
											dismissDialog()

										}
									})
						}

					}
				}.show(supportFragmentManager, "pay")
			} else if (btn_action.text == "申请出库") {
				TipDialog().apply {
					// "ok" labels the batch option and "cancel" the whole release, so onOk below
					// starts batching and onCancel releases everything.
					arguments = bundleOf("msg" to "确定要出库？", "ok" to "分批次出库", "cancel" to "出库", "hasCancel" to false)
					callback = object : TipDialog.OnClickCallback {
						override fun onCancel() {
							//出库
							HttpManager.pickUp(this@GoodsDetailActivity.id)
									.defaultScheduler()
									.subscribe(object : ResultDataSubscriber<JsonObject>(this@GoodsDetailActivity) {
										override fun onSuccess(msg: String?, data: JsonObject?) {
											data?.let {
												// State 2 in the pickUp reply means money is still
												// owed. Its "money" value drives a nested prompt and
												// the same pay-way flow as the pay button. Any other
												// state shows a toast and refreshes.
												if (it.optInt("state") == 2) {
													//要支付
													TipDialog().apply {
														// Read once so the first prompt and the balance
														// confirmation both show the same amount, taken from
														// this reply instead of goods.payMoney.
														val payMoney = it.optDouble("money")
														arguments = bundleOf("msg" to String.format("取货之前您需要将订单费用支付清！ 您还需支付￥%.2f。", payMoney))
														callback = object : TipDialog.OnClickCallback {
															override fun onCancel() {

															}

															override fun onOk() {
																ChoosePayWayDialog().apply {
																	callback = { way ->
																		if (way == "余额支付") {
																			TipDialog().apply {
																				arguments = bundleOf("msg" to String.format("将扣除您的钱包余额%.2f元，您确定要支付吗？", payMoney))
																				callback = object : TipDialog.OnClickCallback {
																					override fun onCancel() {

																					}

																					override fun onOk() {
																						HttpManager.payByBalance(this@GoodsDetailActivity.id, 4)
																								.defaultScheduler()
																								.subscribe(object : ResultDataSubscriber<JsonObject>(this@GoodsDetailActivity) {
																									override fun onSuccess(msg: String?, data: JsonObject?) {

																										onPaySuccess()
																										dismissDialog()
																									}

																									override fun onError(code: Int, msg: String) {
																										super.onError(code, msg)
																										dismissDialog()
																									}

																								})
																					}
																				}
																			}.show(supportFragmentManager, "tip")
																		} else {
																			payWay = if (way == "微信支付") 2 else 1
																			HttpManager.getPayInfo(this@GoodsDetailActivity.id, payWay, 4)
																					.defaultScheduler()
																					.subscribe(object : ResultDataSubscriber<PayInfo>(this@GoodsDetailActivity) {
																						override fun onSuccess(msg: String?, data: PayInfo?) {
																							data?.let {
																								if (payWay == 1) {
																									PayUtil.aliPay(this@GoodsDetailActivity, it.orderInfo)
																								} else {
																									PayUtil.initWeChatPay(this@GoodsDetailActivity, "YOUR_WECHAT_APP_ID")
																									PayUtil.weChatPay(it)
																								}
																							}
																							dismissDialog()
																						}

																						override fun onError(code: Int, msg: String) {
																							super.onError(code, msg)
																							dismissDialog()

																						}
																					})
																		}

																	}
																}.show(supportFragmentManager, "pay")
															}
														}
													}.show(supportFragmentManager, "tip")
												} else {
													// Only this no-payment path refreshes right away;
													// the payment path refreshes through onPaySuccess.
													Toast.makeText(this@GoodsDetailActivity, "提交成功", Toast.LENGTH_SHORT).show()
													getData()
												}
											}
											dismissDialog()
										}

										override fun onError(code: Int, msg: String) {
											super.onError(code, msg)
											dismissDialog()
										}
									})
						}

						// The dialog is shown before its listener is attached. onBatch submits
						// count, volume, weight and remark through the salesman HttpManager
						// instead of this module's.
						override fun onOk() {
							//分批次出库
							BatchFragment().run {
								show(supportFragmentManager, "BatchFragment")
								setOnBatchListener(object : BatchFragment.OnBatchListener {
									override fun onBatch(count: Double, volume: Double, weight: Double, remark: String) {
										// The progress dialog is opened explicitly before this
										// request and closed in both callbacks.
										showDialog()
										SalesmanHttpManager.batchOutStock(this@GoodsDetailActivity.id, count, volume, weight, remark)
												.defaultScheduler()
												.subscribe(object : ResultDataSubscriber<JsonObject>(this@GoodsDetailActivity) {
													override fun onSuccess(msg: String?, data: JsonObject?) {
														Toast.makeText(this@GoodsDetailActivity, "提交成功", Toast.LENGTH_SHORT).show()
														getData()
														dismissDialog()
													}

													override fun onError(code: Int, msg: String) {
														super.onError(code, msg)
														dismissDialog()
													}

												})
									}

								})
							}

						}

					}
				}.show(supportFragmentManager, "out")
			}
		}
		// Opens the pager at the tapped index with the full URL list; tapping the third photo
		// passes position 2.
		adapter.setOnItemClickListener { _, position ->
			startActivity<ImagePagerActivity>(ImagePagerActivity.POSITION to position,
					ImagePagerActivity.URLS to photos)
		}
	}

	override fun initView() {
		title = "货物详情"
		rv_photos.layoutManager = GridLayoutManager(this, 3)
		rv_photos.adapter = adapter
		// Loads the record once the grid and adapter are in place, so the first result has a view
		// to fill.
		getData()
		// Pairs with removePayListener in onDestroy.
		PayUtil.addPayListener(this)

	}

	fun getData() {
		// Each call fetches the record again and overwrites goods and every view it fills.
		HttpManager.getWearhouseDetail(id)
				.defaultScheduler()
				.subscribe(object : ResultDataSubscriber<Goods>(this) {
					override fun onSuccess(msg: String?, data: Goods?) {
						data?.let {
							goods = it
							tv_name.text = it.goodsName
							tv_goods_type.text = it.cargoType
							tv_count.text = "${it.goodsNum}件"
							tv_goods_bulk.text = "${it.volume}m³"
							tv_goods_weight.text = "${it.weight}kg"

							// An empty company or tracking number shows "--".
							tv_company.text = if (it.logisticsName.isEmpty()) "--" else it.logisticsName
							tv_number.text = if (it.logisticsNumber.isEmpty()) "--" else it.logisticsNumber
							tv_outed_num.text = "${it.outGoodsNum}件"
							tv_outed_weight.text = String.format("%.2fkg", it.outWeight)
							tv_outed_bulk.text = String.format("%.2fm³", it.outVolume)

							tv_name_2.text = it.merchantName
							tv_phone.text = it.merchantPhone
							tv_exhibition_1.text = it.exhibitionName
							tv_exhibition.text = it.venueShopName
							tv_exhibition_num.text = it.boothNumber

							var state = it.state

							// Entry time shows only for states 2 to 4, exit time only for state 4.
							// State 3, for example, shows the entry time and "--" for exit.
							tv_start_time.text = if (state in 2..4) it.warehousingTime.toTime("yyyy-MM-dd HH:mm") else "--"
							tv_end_time.text = if (it.state == 4) it.outStockTime.toTime("yyyy-MM-dd HH:mm") else "--"

							tv_payed_money.text = "¥${it.earnestMoney}"
							tv_money.text = "¥${it.money}"
							tv_num_2.text = it.warehouseNum
							// Empty requirement shows "无"; an empty remark shows " --".
							tv_remark.text = if (it.requirement.isEmpty()) "无" else it.requirement
							tv_describe.text = if (it.remark.isEmpty()) " --" else it.remark
							// initClick reads this text back to pick its flow, so the labels Goods
							// returns must match the strings compared there.
							btn_action.text = it.getBtnStr()
							btn_action.setBackgroundColorResource(it.getBtnColor())

							// Cleared first so repeated refreshes don't stack rows. The header is
							// hidden when orderStorageChild is empty.
							ll_out_info.removeAllViews()
							tv_title_out.visibility = if (it.orderStorageChild.isEmpty()) View.GONE else View.VISIBLE
							it.orderStorageChild.forEach {
								// One inflated row per child record, showing its own count, and
								// its volume and weight to two decimals.
								val view = layoutInflater.inflate(R.layout.item_out_info, null)
								view.findViewById<TextView>(R.id.tv_count).text = "${it.outGoodsNum}件"
								view.findViewById<TextView>(R.id.tv_bulk).text = String.format("%.2fm³", it.outVolume)
								view.findViewById<TextView>(R.id.tv_weight).text = String.format("%.2fkg", it.outWeight)
								ll_out_info.addView(view)
							}

							// The list is cleared, then imgUrl is split on commas, so
							// "a.jpg,b.jpg" gives two photos. The adapter is notified only when
							// imgUrl is non-empty.
							photos.clear()
							if (it.imgUrl.isNotEmpty()) {
								val imgs = it.imgUrl.split(",")
								photos.addAll(imgs)
								adapter.notifyDataSetChanged()
							}

						}
						// Runs whether or not data arrived.
						dismissDialog()
					}

					override fun onError(code: Int, msg: String) {
						super.onError(code, msg)
						dismissDialog()
					}

				})
	}

	override fun onDestroy() {
		super.onDestroy()
		// Undoes the registration made in initView, then also calls PayUtil.unregisterApp.
		PayUtil.removePayListener(this)
		PayUtil.unregisterApp()
	}
}
