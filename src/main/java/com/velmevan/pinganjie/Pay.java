/*
 * Runs a purchase from start to finish. startPay remembers the title and amount and lets the SDK
 * choose between QR-code and Baodian payment. Both routes call buy, which uses lockObj and
 * isGettingConsumeToken to allow one consume-token request at a time. The token callback then
 * charges Baodian or opens QR payment, depending on the route. Every outcome is sent to Unity
 * through MainActivity.sendReturnMessage with method "buy". All state is static and shared; the
 * two maps are keyed by order title.
 */
package com.velmevan.pinganjie;

import com.de.aligame.tv.models.TokenBean;
import com.yunos.mc.pay.GetTokenParams;
import com.yunos.mc.pay.McBaodianPay;
import com.yunos.mc.user.McUser;
import com.yunos.mc.utils.McLog;

import java.util.HashMap;

public class Pay {

    static String TAG = "MySDK";
    static TokenBean mTokenBean = null;
    /**
     * Set when buy accepts a request. It is cleared when a token arrives for a purchase still
     * wanted, when the token request fails, or by cancel.
     */
    static boolean isGettingConsumeToken = false;
    static Object lockObj = new Object();
    static String lastPayTitle = null;
    static int lastPayAmount = 0;
    /**
     * Per title, true while the purchase is still wanted. cancel sets it false so a token that
     * arrives late is dropped.
     */
    static HashMap<String,Boolean> buyOpStatus = new HashMap<String, Boolean>();
    /**
     * Per title, true while a token request is outstanding and false once a token arrives.
     */
    static HashMap<String,Boolean> buyConStatus = new HashMap<String, Boolean>();
    
    public enum PayType{
    	TYPE_QR_CODE, TYPE_BAODIAN
    }
    
    /**
     * Called after a login authorization that began in payByBaodian. It always uses the Baodian
     * route and does nothing before startPay has stored a title.
     */
    public static void reBuy(){
    	if(lastPayTitle != null){
    		buy(lastPayTitle,lastPayAmount, PayType.TYPE_BAODIAN);
    	}
    }
    
    public static void startPay(final String title,final int amount){
    	lastPayTitle = title;
    	lastPayAmount = amount;
    	final McBaodianPay pay = McBaodianPay.init();
    	pay.startPay(new McBaodianPay.OnStartPayListener() {
			
			@Override
			public void onQrCodePay() {
				payByQrCode();
			}
			
			@Override
			public void onBaodianPay() {
				payByBaodian();
			}
		});
    }
    
    public static void payByQrCode(){
    	buy(lastPayTitle, lastPayAmount, PayType.TYPE_QR_CODE);
    }
    
    public static void payByBaodian(){
    	// If the user is not yet authorized, nothing is bought here. The purchase continues only
    	// when onAuthSucess(FROM_PAY) makes MainActivity's handler call reBuy.
    	if(McUser.checkAuthWithLogin(MainActivity.FROM_PAY)){
    		buy(lastPayTitle, lastPayAmount, PayType.TYPE_BAODIAN);
    	}
    }
    
    public static void buy(final String title,final int amount, final PayType payType){
    	
    	// Checking and setting the flag under one lock means a second tap while a token is pending
    	// gets a toast and an "excuted" reply instead of a second request.
    	synchronized (lockObj) {
    		if(isGettingConsumeToken){
    			MainActivity.show("亲，正在获取消费信息, 您按的太快啦");
                MainActivity.sendReturnMessage("excuted", "buy", "");
    		}else{
    			isGettingConsumeToken = true;
    			// Keyed by title, so buying the same title again overwrites its earlier flags.
    			buyOpStatus.put(title, true);
    			buyConStatus.put(title, true);
    			getConsumeTokenAndConsume(title, amount, payType);
    		}
			
		}
		
    }
    
    public static void getConsumeTokenAndConsume(final String title, final int amount, final PayType payType){
    	final McBaodianPay pay = McBaodianPay.init();
		GetTokenParams params = new GetTokenParams();
        params.setAmount(amount);
        params.setOption(0);
        // The order id is the current time in milliseconds, written as a decimal string.
        params.setOrderId(System.currentTimeMillis()+"");
        params.setTitle(title);
        params.setNotifyUrl("http://localhost/coin/mockGateWay.htm");

        pay.getCousumeToken(params, new McBaodianPay.IGetConsumeTokenListener() {
            @Override
            public void onSuccess(TokenBean tokenBean) {
                McLog.d(TAG, "onSucess. ConsumeToken:"+tokenBean);
                buyConStatus.put(title, false);
                // The title was put into the map by buy, so unboxing finds a value. If cancel set
                // it false, the token is ignored and nothing is charged.
                boolean isBuying = buyOpStatus.get(title);
                if(isBuying){
                	buyOpStatus.put(title, false);
                	mTokenBean = tokenBean;
                    consumeBaodian(tokenBean, title, payType);
                    // Cleared once consumption has been started, not when it finishes, so a new
                    // buy can begin while the charge is still in progress.
                    isGettingConsumeToken = false;
                }
            }
            
            @Override
            public void onError(int errCode, String errMsg) {
                McLog.d(TAG, "onError. errCode:"+errCode+" errMsg:"+errMsg);
                isGettingConsumeToken = false;
                // Reports the failure as "ByQRCode" or "ByBaoDian", depending on the route
                // requested.
                MainActivity.sendReturnMessage("fail", "buy", PayType.TYPE_QR_CODE.equals(payType) ? "ByQRCode" : "ByBaoDian");
            }
        });
	
    }
    
    public static void consumeBaodian(final TokenBean tokenBean, final String title, PayType payType){
        final McBaodianPay pay = McBaodianPay.init();
        
        // Any route other than TYPE_QR_CODE is treated as Baodian.
        if(!PayType.TYPE_QR_CODE.equals(payType)){
        	pay.consumeBaodian(tokenBean, title, new McBaodianPay.IConsumeListener() {
                @Override
                public void onBaodianPay() {
                }
                
                @Override
                public void onSuccess() {
                    McLog.d(TAG, "consume "+title+  " success!");
                    MainActivity.sendReturnMessage("success", "buy", "ByBaoDian");
                }
                
                @Override
                public void onError(int errCode, String errMsg) {
                    McLog.d(TAG, "consume "+title+ " error : "+errMsg+ " errCode:"+errCode);
                    MainActivity.sendReturnMessage("fail", "buy", "ByBaoDian");
                }
            });
        	
        }else{
        	// Only the token string goes to QR payment. If the user switches to Baodian on that
        	// screen, payByBaodian checks authorization again and starts a fresh buy with a new
        	// token.
        	pay.startQRPay(tokenBean.getToken(), new McBaodianPay.IConsumeListener(){
        		
                @Override
                public void onSuccess() {
                	MainActivity.show("二维码扫码支付成功");
                	MainActivity.sendReturnMessage("success", "buy", "ByQRCode");
                }
                
                @Override
                public void onError(int errCode, String errMsg) {
                	MainActivity.show("二维码扫码支付失败");
                	MainActivity.sendReturnMessage("fail", "buy", "ByQRCode");
                }
                @Override
                public void onBaodianPay() {
					MainActivity.show("用户使用宝点支付，请唤起登陆授权页面后支付");
					payByBaodian();
                }
        	});
        }
    }
    
    
    /**
     * Marks the last title as no longer wanted and frees the flag so a new buy is accepted, then
     * tells Unity "cancel". A charge that has already started is not stopped.
     */
    public static void cancel(){
    	buyOpStatus.put(lastPayTitle, false);
    	isGettingConsumeToken = false;
        MainActivity.sendReturnMessage("cancel", "buy", "");
    }
}
