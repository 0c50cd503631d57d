/*
 * Presents four paid analysis items as a single-choice list, loads their prices from the server
 * and takes payment through WeChat Pay or Alipay before opening the chosen analysis form. onCreate
 * wires the views, resets AppState and sends the price query. onPostSucced and onPostFailed branch
 * on the command codes cmdQueryFy, cmdPrepare and cmdConfirm. The check box listeners store the
 * chosen item in AppState.fxType and totalPrice, and openSelectedForm reads it back later. A
 * payment yields a trade number in outTradeNo, taken from the prepare response for WeChat or from
 * the Alipay result message; onPayConfirm sends it to /cesuan/ConfirmCs, and a successful
 * confirmation opens the form and closes this screen.
 */
package com.example.mls.mdspaipan.cs;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import b.a.a.a.DebugLog;
import b.b.a.a.d2.ApiRequest;
import b.b.a.a.d2.BaseRequestActivity;
import b.b.a.a.d2.UserSession;
import b.b.a.a.h2.AppState;
import b.b.a.a.h2.BeforeSampleClick;
import b.b.a.a.h2.CallClick;
import b.b.a.a.h2.FyItem;
import b.b.a.a.h2.OneLuckClick;
import b.b.a.a.h2.PayConfirmClick;
import b.b.a.a.h2.PayTask;
import b.b.a.a.h2.ShowFkClick;
import b.b.a.a.h2.TwoYearClick;
import b.b.a.a.h2.WplgClick;
import b.b.a.a.s2.WxPayState;

import com.example.mls.mdspaipan.R;
import com.example.mls.mdspaipan.Us.FkView;
import com.example.mls.mdspaipan.pp.NoteForm;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import paipan.core.app.main.data.NoteTarget;
import support.ui.util.AppUtils;

import java.util.ArrayList;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Relies on the inherited Request method, apiRequest and responseBody; each request's outcome
 * returns through the overridden onPost callbacks, keyed by the command code passed to Request.
 */
public class CeSuanItem extends BaseRequestActivity
{
	public TextView beforeTv;
	public TextView twoYearTv;
	public TextView oneLuckTv;
	public TextView spaceTv;
	
	public TextView beforeFyTv;
	public TextView twoYearFyTv;
	public TextView oneLuckFyTv;
	public TextView spaceFyTv;
	public TextView priceAllTv;
	
	public LinearLayout beforeLayout;
	public LinearLayout twoYearLayout;
	public LinearLayout oneLuckLayout;
	
	public CheckBox beforeCheck;
	public CheckBox twoYearCheck;
	public CheckBox oneLuckCheck;
	public CheckBox spaceCheck;
	
	/**
	 * Display strings rebuilt from the double prices by refreshPriceTexts; for example "￥" + 8.8
	 * gives "￥8.8".
	 */
	public String beforePriceText = "";
	public String twoYearPriceText = "";
	public String oneLuckPriceText = "";
	public String spacePriceText = "";
	
	/**
	 * Fallback prices, used when the server list has no entry for an item or gives it the value 0.
	 */
	public double defaultBeforePrice = 8.8;
	public double defaultTwoYearPrice = 6.8;
	public double defaultOneLuckPrice = 12.8;
	public double defaultSpacePrice = 15.8;
	
	/**
	 * Live prices; they start equal to the defaults and are replaced once the price query
	 * succeeds.
	 */
	public double beforePrice = 8.8;
	public double twoYearPrice = 6.8;
	public double oneLuckPrice = 12.8;
	public double spacePrice = 15.8;
	
	/**
	 * Price of the one checked item, or 0 when nothing is checked.
	 */
	public double totalPrice = 0;
	
	/**
	 * Picks the WeChat branch of the prepare response instead of the Alipay branch; onCreate
	 * resets it to false.
	 */
	public boolean payByWechat = false;
	public IWXAPI wxApi;

	/**
	 * The three codes are distinct, so the separate if blocks in onPostSucced and onPostFailed
	 * each handle exactly one request kind.
	 */
	public int cmdQueryFy = 88;
	public int cmdPrepare = 8881;
	public int cmdConfirm = 9991;
	
	/**
	 * Filled from the price query's cs_fy_list and searched by name in findPrice.
	 */
	public ArrayList<FyItem> fyList = new ArrayList<FyItem>();
	
	/**
	 * Counts failed confirmation attempts; it is reset in onCreate and again when a WeChat payment
	 * is confirmed in onResume.
	 */
	public int retryCount = 0;	
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ce_suan_item);
		
		payByWechat = false;
		
        // The API object is registered with the same id it was created with, before any PayReq is
        // sent through it in sendWxPay.
        wxApi =  WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID",false);
        wxApi.registerApp("YOUR_WECHAT_APP_ID");
		
        // Cleared so that onResume on a fresh screen finds no trade number to copy into
        // AppState.csNo.
        outTradeNo = "";
        retryCount = 0;
		
		// These texts show the default prices until the server's price list arrives and
		// refreshPriceTexts overwrites them.
		beforePriceText = "￥"+beforePrice;
		oneLuckPriceText = "￥"+oneLuckPrice;
		twoYearPriceText = "￥"+twoYearPrice;
		spacePriceText =  "￥"+spacePrice;
		
		
		beforeTv = (TextView) findViewById(R.id.analysize_item_before_tv);
		twoYearTv = (TextView) findViewById(R.id.analysize_item_twoyear_tv);
		oneLuckTv = (TextView) findViewById(R.id.analysize_item_oneluck_tv);
		spaceTv = (TextView) findViewById(R.id.analysize_item_space_tv);
		
		beforeFyTv = (TextView) findViewById(R.id.analysize_item_before_fy_tv);
		twoYearFyTv = (TextView) findViewById(R.id.analysize_item_twoyear_fy_tv);
		oneLuckFyTv = (TextView) findViewById(R.id.analysize_item_oneluck_fy_tv);
		spaceFyTv = (TextView) findViewById(R.id.analysize_item_space_fy_tv);
		priceAllTv = (TextView) findViewById(R.id.analysize_item_price_all_tv);
			
		beforeLayout = (LinearLayout) findViewById(R.id.analysize_item_before_ll);
		twoYearLayout = (LinearLayout) findViewById(R.id.analysize_item_twoyear_ll);
		oneLuckLayout = (LinearLayout) findViewById(R.id.analysize_item_oneluck_ll);
		
		beforeCheck = (CheckBox) findViewById(R.id.analysize_item_before_cb);
		twoYearCheck = (CheckBox) findViewById(R.id.analysize_item_twoyear_cb);
		oneLuckCheck = (CheckBox) findViewById(R.id.analysize_item_oneluck_cb);
		spaceCheck = (CheckBox) findViewById(R.id.analysize_item_space_cb);
		
		TextView okTv = (TextView) findViewById(R.id.analysize_item_wx_ok_btn);		
		TextView showFxTv = (TextView) findViewById(R.id.analysize_item_show_fxlist_tv);

		 beforeTv.setText("个性、六亲、健康、婚姻运势概述，以及‘过去’的一个阶段(大运)，和‘过去’一年的运势情况");
		 twoYearTv.setText("分析今年、明年(以立春年计)的运势信息，包括吉凶概述、有利与不利方面的叙述，以及健康、六亲、婚恋和人事方面可能发生的情况");
		 oneLuckTv.setText("分析未来一步大运(10年)的整体运势情况，包括吉凶概述、有利与不利方面的叙述，已经未来各个大运的运势概述(85岁前)");
		 spaceTv.setText("分析出生时间与居住空间、物品的关联信息");
		
		beforeFyTv.setText(beforePriceText);
		twoYearFyTv.setText(twoYearPriceText);
		oneLuckFyTv.setText(oneLuckPriceText);
		spaceFyTv.setText( spacePriceText);
		
		refreshPriceTexts();		
		
		// The four check boxes act as a single choice; unchecking clears the selection and the price
		beforeCheck.setOnCheckedChangeListener(new OnCheckedChangeListener() 
		{
				@Override
				public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) 
				{
					if(isChecked)
					{
						// Unchecking the other boxes fires their listeners with isChecked false,
						// which calls AppState.reset and setTotalPrice(0). fxType and the price
						// are therefore set only after that, so they survive. Example: with
						// oneLuck checked, ticking this box resets state through oneLuck's
						// listener, then sets "fxbefore" and shows ￥8.8.
						beforeCheck.setChecked(true);
						oneLuckCheck.setChecked(false);
						twoYearCheck.setChecked(false);
						spaceCheck.setChecked(false);
						
						AppState.fxType = "fxbefore";
						setTotalPrice(beforePrice);
					}
					else
					{
						// Reached both when the user unticks this box and when another box takes
						// over the selection.
						AppState.reset();
						setTotalPrice(0);
					}
				}
		});	
		
		
		// Same pattern as beforeCheck, selecting "fxoneluck" at oneLuckPrice; the other boxes are
		// unchecked before fxType is set.
		oneLuckCheck.setOnCheckedChangeListener(new OnCheckedChangeListener() 
		{
				@Override
				public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) 
				{
					if(isChecked)
					{
						beforeCheck.setChecked(false);
						twoYearCheck.setChecked(false);
						spaceCheck.setChecked(false);
						oneLuckCheck.setChecked(true);
						
						AppState.fxType = "fxoneluck";	
						setTotalPrice(oneLuckPrice);
					}
					else
					{
						AppState.reset();
						setTotalPrice(0);
					}
				}
		});	
		
		twoYearCheck.setOnCheckedChangeListener(new OnCheckedChangeListener() 
		{
				@Override
				public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) 
				{
					if(isChecked)
					{
						beforeCheck.setChecked(false);
						oneLuckCheck.setChecked(false);
						spaceCheck.setChecked(false);
						twoYearCheck.setChecked(true);
						
						AppState.fxType = "fxtwoyear";	
						setTotalPrice(twoYearPrice);
					}
					else
					{
						AppState.reset();
						setTotalPrice(0);
					}
				}
		});			
		
		spaceCheck.setOnCheckedChangeListener(new OnCheckedChangeListener() 
		{
				@Override
				public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) 
				{
					if(isChecked)
					{
						beforeCheck.setChecked(false);
						twoYearCheck.setChecked(false);
						oneLuckCheck.setChecked(false);
						spaceCheck.setChecked(true);
						
						AppState.fxType = "fxspace";	
						setTotalPrice(spacePrice);
					}
					else
					{
						AppState.reset();
						setTotalPrice(0);
					}
				}
		});			
		
		ImageView backIv = (ImageView) findViewById(R.id.analysize_item_title_back_iv) ;		
		backIv.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) 
			{
				finish();
			}
		});				
		
		okTv.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) 
			{
				// Payment starts only from the dialog's positive button, which PayConfirmClick
				// handles; the negative button just dismisses the dialog.
				AlertDialog.Builder dialog =  new AlertDialog.Builder(CeSuanItem.this)
				.setMessage("确定支付？")
				.setPositiveButton("确定",new PayConfirmClick(CeSuanItem.this))
				.setNegativeButton("取消", null); 
				dialog.show() ;						
			}
		});	
		
		showFxTv.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) 
			{
				startActivity(new Intent(CeSuanItem.this,CsListShowForm.class));
			}
		});			
		
		backIv.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				finish();
			}
		});	
		
		TextView spaceNoteTv = (TextView) findViewById(R.id.analysize_item_space_note_tv);
		spaceNoteTv.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				// The static NoteTarget.type is set before NoteForm starts, so the value is
				// already in place when that form opens.
				NoteTarget.type = "timespace_set";
				startActivity(new Intent(CeSuanItem.this,NoteForm.class));
			}
		});		
		
		TextView beforeSampleTv = (TextView) findViewById(R.id.analysize_item_before_sample_tv);
		TextView oneLuckSampleTv = (TextView) findViewById(R.id.analysize_item_before_oneluck_tv);
		TextView twoYearSampleTv = (TextView) findViewById(R.id.analysize_item_before_twoyear_tv);
		TextView wpLgSampleTv = (TextView) findViewById(R.id.analysize_item_before_wplg_tv);
		
		beforeSampleTv.setOnClickListener(new BeforeSampleClick(this));
		oneLuckSampleTv.setOnClickListener(new OneLuckClick(this));
		twoYearSampleTv.setOnClickListener(new TwoYearClick(this));		
		wpLgSampleTv.setOnClickListener(new WplgClick(this));		
		
		// Starts with nothing selected; setTotalPrice(0) shows "￥0.0" in the total.
		AppState.reset();
		
		setTotalPrice(0);	
		
		String url = apiRequest.baseUrl + "/cesuan/QueryCsFy";

		// Handled in onPostSucced under cmdQueryFy; a failure or a bad response shows a toast and
		// closes the screen.
		Request(cmdQueryFy, url, "", "正在加载...");
		
		// Subscribers see only the space item; trial users lose only the before item. The space
		// item has no layout field, so it is never hidden here.
		if(AppState.isSubscriber)
		{
			beforeLayout.setVisibility(View.GONE);		
			oneLuckLayout.setVisibility(View.GONE);
			twoYearLayout.setVisibility(View.GONE);
		}
		else if(AppState.isTrial)
		{
			beforeLayout.setVisibility(View.GONE);
		}
		
		TextView noteTv = (TextView) findViewById(R.id.analysize_item_note_tv);
		TextView noteCallTv = (TextView) findViewById(R.id.analysize_item_note_call_tv);
		TextView showFkTv = (TextView) findViewById(R.id.analysize_item_show_fk_tv);
		
		noteTv.setText("1.适量参考，辩证对待，电脑分析，不确保结果的准确性；\n2.如有多账号，请用同一账号登录分析；\n3.如遇问题，敬请拨打服务电话或留言反馈。");		
		
		noteCallTv.setOnClickListener(new CallClick(this));

		showFkTv.setOnClickListener(new ShowFkClick(this));
		
	}	
	
	@Override
	public void onPostSucced(int cmd) 
	{
		if(responseBody!=null)
			DebugLog.log("onPostSucced:" , responseBody,"test");
		
		if(cmd == cmdQueryFy)
		{
			// Cleared first so that a repeated query does not append duplicate entries.
			fyList.clear();
			try 
			{
				JSONObject json = new JSONObject(responseBody);
				// A nonzero r_code, or any exception while parsing, toasts "网络异常" and finishes, so
				// the prices below are not updated.
				if(json.getInt("r_code") != 0)
				{
					showNetworkException();
					return ;
				}			
				JSONArray fyArray = json.getJSONArray("cs_fy_list");
				for(int i = 0 ; i < fyArray.length() ; i++)
				{
					JSONObject fyJson = (JSONObject) fyArray.get(i);
					FyItem fyItem = new FyItem();
					fyItem.fyName = fyJson.getString("fy_name");
					fyItem.fyValue = fyJson.getDouble("fy_v");
					fyList.add(fyItem);
				}
			} 
			catch (Exception e) 
			{
				e.printStackTrace();
				showNetworkException();
				return ;
			}	
			
			// findPrice returns 0 for a missing name, and the checks below then restore the
			// default. A server value of exactly 0 also falls back to the default.
			beforePrice = findPrice("fxbefore");
			oneLuckPrice = findPrice("fxoneluck");
			twoYearPrice = findPrice("fxtwoyear");
			spacePrice = findPrice("fxspace");
			
			// Fall back to the built-in prices when the server has none
			if(beforePrice == 0)
				beforePrice = defaultBeforePrice;
			if(oneLuckPrice == 0)
				oneLuckPrice = defaultOneLuckPrice;
			if(twoYearPrice == 0)
				twoYearPrice = defaultTwoYearPrice;
			if(spacePrice == 0)
				spacePrice = defaultSpacePrice;
			
			refreshPriceTexts();
		}
		
		if(cmd == cmdPrepare)
		{
			Log.v("test","onPostSucced _prepare_forzf_");
			String res = responseBody;
			try 
			{
				JSONObject obj = new JSONObject(res);
				int r_code = obj.getInt("r_code");
				if(r_code != 0)
				{
					// UserSession.handleError gets the code first. Only when it returns false does
					// this screen react: code 15 shows a dialog and keeps the screen open, and
					// every other code toasts and finishes.
					if(!UserSession.handleError(r_code, CeSuanItem.this))
					{
						if(r_code == 15)
						{
							new AlertDialog.Builder(CeSuanItem.this) 
							.setMessage("这个出生时间没有查询到和空间相关的信息")
							.setPositiveButton("确定", null)  
							.show() ;
						}
						else
						{
							showToast("订单数据错误");
							finish();	
						}	
					}
						
				}
				else
				{	if(payByWechat)
					{
						// The trade number is saved before WeChat is launched, so that onResume
						// can confirm the payment with it after WeChat returns.
						outTradeNo = obj.optString("trade_no") ;						
						String app_id = obj.optString("appid");
			            String mch_id = obj.optString("partnerid");
			            String prepay_id = obj.optString("prepayid");     

			            String nonce_str = obj.optString("noncestr");
			            String time_stamp = obj.optString("timestamp");
			            String sign = obj.optString("sign");  
						
			            sendWxPay(app_id , mch_id , prepay_id , nonce_str , time_stamp,sign);						
						Log.v("test","afterZfPrepare "+ outTradeNo);
					}
					else
					{
						// Alipay branch: the s_m_no string goes to PayTask, which runs on its own
						// thread rather than on the UI thread.
						smNo = obj.getString("s_m_no") ;			
						if(smNo == null)
						{
							showToast("数据错误");	
							return ;
						}
						PayTask pTask = new PayTask(CeSuanItem.this , smNo);
						Thread payThread = new Thread(pTask);
						payThread.start();						
					}
		
				}
			} 
			catch (Exception e) 
			{
				// Any JSON error in the prepare response, including a missing s_m_no, toasts and
				// closes the screen.
				showToast("订单数据错误");
				e.printStackTrace();
				finish();	
			}
			
		}
		
		if(cmd == cmdConfirm)
		{
			Log.v("test","onPostSucced _confirm_zf_");
			String res = responseBody;
			try 
			{
				JSONObject obj = new JSONObject(res);
				int r_code = obj.getInt("r_code");
				// A nonzero code shows the error dialog, which points to the records list instead
				// of opening the analysis form.
				if(r_code != 0)
					showNetworkErrorDialog();
				else
					openSelectedForm();
			} 
			catch (Exception e) 
			{
				e.printStackTrace();
				showNetworkErrorDialog();
			}
		}
	}

	public final double findPrice(String fxType)
	{
		// Linear scan in list order; the first entry with a matching name wins, and 0 is returned
		// when none matches.
		for(int i = 0 ; i < fyList.size() ; i++)
		{
			if(fyList.get(i).fyName.equals(fxType) )
				return fyList.get(i).fyValue;
		}

		return 0;
	}
	
	public final void showNetworkException()
	{
		Toast.makeText(this, "网络异常", Toast.LENGTH_SHORT).show();
		CeSuanItem.this.finish();
	}
	
	@Override
	public void onPostFailed(int cmd)
	{
		if(responseBody!=null)
			DebugLog.log("onPostFail:" , responseBody,"test");
			
		// A failed price query or prepare request closes the screen, since nothing can be bought
		// without them.
		if(cmd == cmdQueryFy)	
		{
			showNetworkException();
		}
		
		if(cmd ==  cmdPrepare)
		{
			Toast.makeText(this, "数据错误", Toast.LENGTH_LONG).show();
			finish();
		}
		
		// Retry the confirmation a few times before opening the form anyway
		if(cmd == cmdConfirm)
		{
			// retryCount goes 0→1→2→3 over three failures, and each failure schedules onPayConfirm
			// 500 ms later. The fourth failure finds 3 and opens the form after 2000 ms.
			if(retryCount < 3)
			{
				AppUtils.showToast(this, "正在处理，切勿退出");
				retryCount++;
				// alipayHandler is used here only to post delayed runnables back onto the thread
				// it belongs to.
				alipayHandler.postDelayed(new Runnable()
				{
					@Override
					public void run()
					{
						onPayConfirm(outTradeNo);
					}
				}, 500);
			}
			else
			{
				AppUtils.showToast(this, "正在处理请勿退出");		
				alipayHandler.postDelayed(new Runnable()
				{
					@Override
					public void run()
					{
						openSelectedForm();
					}
				}, 2000);
			}
		}
	}

	@Override
	public void onPostStart(int cmd)
	{
	}

	@Override
	public void onPostEnd(int cmd)
	{
	}

	public final void openSelectedForm()
	{		
		// The four values are distinct, so at most one form opens, always with bsample false and
		// pageType "gm". If fxType matches none of them, only finish runs.
		if(AppState.fxType.equals("fxbefore"))
		{
			AppState.pageType = "gm";
			Intent intent = new Intent(CeSuanItem.this,BasicAndBeforeForm.class) ;

			intent.putExtra("bsample", false);
			startActivity(intent);				
		}
		
		if(AppState.fxType.equals("fxoneluck"))
		{
			AppState.pageType = "gm";
			Intent intent = new Intent(CeSuanItem.this,FxOneLuck.class) ;
			intent.putExtra("bsample", false);
			startActivity(intent);	
		}
		
		if(AppState.fxType.equals("fxtwoyear"))
		{
			AppState.pageType = "gm";
			Intent intent = new Intent(CeSuanItem.this,FxTwoYear.class) ;
			intent.putExtra("bsample", false);
			startActivity(intent);	
		}		
		
		if(AppState.fxType.equals("fxspace"))
		{
			AppState.pageType = "gm";
			Intent intent = new Intent(CeSuanItem.this,WupingLuoGong.class) ;
			intent.putExtra("bsample", false);
			startActivity(intent);	
		}			
		
		finish();
	}

	public final void setTotalPrice(double p)
	{
		// Double concatenation gives "￥0.0" for 0 and "￥12.8" for 12.8.
		totalPrice = p;	
		
		String priceText = "￥" + totalPrice;
		priceAllTv.setText(priceText);
	}
	
	
	 public final void onPayConfirm(String tradeNo)
	 {
		 // A null trade number, or one shorter than two characters, skips the request and shows
		 // the error dialog. Otherwise the number is stored in AppState.csNo before confirming.
		 if(tradeNo != null && tradeNo.length() >= 2)
		 {
			 AppState.csNo = tradeNo;
			 ApiRequest request = new ApiRequest(this);
			 String url = request.baseUrl + "/cesuan/ConfirmCs";
			 String content;
			 // With no current user the body is null; otherwise it has the form
			 // "u_id=<id>&cs_no=<trade number>".
			 if(UserSession.getCurrentUser(request.context) == null)
				 content = null;
			 else
				 content = "u_id=" + UserSession.userId + "&cs_no=" + tradeNo;

 			DebugLog.log("conformMemberZifSuccess " , content,"test");
 			
 			Request(cmdConfirm, url, content, "");			 
		 }
		 else
		 {
			 showNetworkErrorDialog();
		 }
	}	
	 
		 
		public final void sendWxPay(String app_id, String mch_id, String prepay_id,
				String nonce_str, String time_stamp, String sign) 
		{ 
	        PayReq request = new PayReq();  
	        request.appId = app_id;  
	        request.partnerId = mch_id;  
	        request.prepayId= prepay_id;  
	        // A fixed package literal, unlike the other fields, which all come from the prepare
	        // response.
	        request.packageValue = "Sign=WXPay";  
	        request.nonceStr= nonce_str;  
	          
	        request.timeStamp= time_stamp;  
	        request.sign= sign;  
	          
	        // sendReq returning false makes the screen toast and finish. On success, the payment
	        // result is picked up later in onResume through WxPayState.paySucceeded.
	        if (!wxApi.sendReq(request)) 
	        {
	        	AppUtils.showToast(this , "请检查是否已安装微信客户端或联系微信客服~");  
				this.finish();         
	        }
		}

	    // Handles the Alipay payment result
	    @SuppressLint("HandlerLeak")
		public Handler alipayHandler = new Handler()
	    {
	        @Override
	        public void handleMessage(Message msg) 
	        {
	            switch (msg.what) 
	            {
	                case 1:
	                {
	                    // Message what 1 carries a Map of Alipay result strings. Keys that are
	                    // absent leave their variable null, and a null resultStatus falls through
	                    // to the non-9000 branch.
	                    String  memo = null, result = null, resultStatus = null;
	                    @SuppressWarnings("unchecked")
						Map<String,String> params = (Map<String, String>) msg.obj;
	                    if(params != null)
	                    {
	                        Set<String> keySet =  params.keySet();
	                        for(String key : keySet) 
	                        {
	                            if (TextUtils.equals(key, "resultStatus")) 
	                            {
	                            	resultStatus = params.get(key);
	                            } 
	                            else if (TextUtils.equals(key, "result"))	                        
	                            {
	                            	result = params.get(key);  
	                            }
	                            else if (TextUtils.equals(key, "memo"))
	                            {
	                            	memo = params.get(key);
	                            }     
	                        }	   
	                    }
	                    
	                    if (TextUtils.equals(resultStatus, "9000"))
	                    {
		                    	try
		                    	{
		                    		// The trade number sits inside the
		                    		// alipay_trade_app_pay_response object of the result JSON. It
		                    		// is stored in outTradeNo so that the retries in onPostFailed
		                    		// reuse it.
		                    		JSONObject resOb = new JSONObject(result);
		                    		JSONObject chorsOb = resOb.getJSONObject("alipay_trade_app_pay_response");	                    		
		                    		outTradeNo = chorsOb.getString("out_trade_no");    
		                    		
		                    		onPayConfirm(outTradeNo);	
		                    	} catch (Exception e) 
		                    	{
									e.printStackTrace();
									showNetworkErrorDialog();
		                    	}
	                    }
	                    else 
	                    {
	                        // 判断resultStatus 为非"9000"则代表可能支付失败
	                        if (TextUtils.equals(resultStatus, "6001")) 
	                        {
	                        	// Status 6001 shows the cancel toast, and any other non-9000
	                        	// status shows the install/contact toast; in both cases the screen
	                        	// stays open.
	                        	showToast("取消付款");
	                        } 
	                        else 
	                        {
	                        	showToast("请检查是否已安装支付宝客户端或联系支付宝客服");
	                        }
	                    }
	                    
	                    break;
	                }
	                default:
	                    break;
	            }
	        }
	    };
		
		public final void showNetworkErrorDialog()
		{
			 // The positive button opens CsListShowForm and closes this screen. The negative
			 // button only dismisses the dialog.
			 AlertDialog.Builder dialog =  new AlertDialog.Builder(CeSuanItem.this)	                 
					.setMessage("网络故障，可去“我的测算(分析记录)”中查看，如有问题请通过电话或微信反馈")
					.setPositiveButton("确定",new DialogInterface.OnClickListener() 
					{
						@Override
						public void onClick(DialogInterface dialog, int which) 
						{
							startActivity(new Intent(CeSuanItem.this,CsListShowForm.class));
							finish();
						}
					})
					.setNegativeButton("取消", null); 
			 dialog.create().show() ;			 
		}
		
		public final void refreshPriceTexts()
		{
			// Changes only the per-item labels; priceAllTv keeps whatever setTotalPrice last
			// wrote.
			beforePriceText = "￥"+beforePrice;
			oneLuckPriceText = "￥"+oneLuckPrice;
			twoYearPriceText = "￥"+twoYearPrice;
			spacePriceText =  "￥"+spacePrice;
			
			beforeFyTv.setText(beforePriceText);
			oneLuckFyTv.setText(oneLuckPriceText);
			twoYearFyTv.setText(twoYearPriceText);
			spaceFyTv.setText( spacePriceText);
		}
		
		public static void onOpenForm(CeSuanItem item , int type)
		{
			// Types 4 to 7 open the sample versions of the four forms with pageType "sample"; any
			// other value does nothing. Unlike openSelectedForm, this screen stays open.
			if(type == 4)
			{
				AppState.pageType = "sample";
				Intent intent = new Intent(item,BasicAndBeforeForm.class) ;
				item.startActivity(intent);	
			}
			if(type == 5)
			{
				AppState.pageType = "sample";
				Intent intent = new Intent(item,FxOneLuck.class) ;
				item.startActivity(intent);				
			}
			if(type == 6)
			{
				AppState.pageType = "sample";
				Intent intent = new Intent(item,FxTwoYear .class) ;
				item.startActivity(intent);					
			}
			if(type == 7)
			{
				AppState.pageType = "sample";
				Intent intent = new Intent(item,WupingLuoGong .class) ;
				item.startActivity(intent);					
			}			
		}

		public static void showFeedback(CeSuanItem item)
		{
			// Static helper taking the activity explicitly, so callers that hold only a CeSuanItem
			// can open the feedback view.
			item.startActivity(new Intent(item, FkView.class));
		}

		public static void callPhone(CeSuanItem item, String phone)
		{
			// ACTION_DIAL opens the dialer with the number prefilled rather than placing the call,
			// so no call permission is involved.
			Intent intent = new Intent(Intent.ACTION_DIAL);
			intent.setData(Uri.parse("tel:" + phone));
			item.startActivity(intent);
		}
		
		public final void showToast(String str)
		{
			Toast.makeText(this,str, Toast.LENGTH_SHORT).show();		
		}
	    
		/**
		 * Shared between the prepare response, the Alipay handler, the confirmation retries and
		 * onResume.
		 */
		public String outTradeNo = "";
		public String smNo = "";

	@Override
	public void onResume()
	{
		super.onResume();
		
		// A non-empty trade number left by a WeChat prepare is copied into AppState.csNo each time
		// the screen resumes.
		if(outTradeNo != null && outTradeNo.length() > 0)
		{
			AppState.csNo = outTradeNo;
			Log.v("test","onResume " + AppState.csNo);
		}
		
		// A WeChat payment finished while the activity was in the background
		if(WxPayState.paySucceeded)
		{
			// The flag is cleared first, so a later resume does not confirm the same payment
			// again. retryCount is reset so this confirmation gets its full three retries.
			WxPayState.paySucceeded = false;
			retryCount = 0;
			onPayConfirm(outTradeNo);	
			AppUtils.showToast(this, "正在处理");
			Log.v("test","Wx_Util._bWxPayedSucced true");			
		}
		else
			Log.v("test","Wx_Util._bWxPayedSucced false");
	}
	
}
