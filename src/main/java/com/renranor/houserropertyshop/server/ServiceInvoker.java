/*
 * Calls the remote service over Hessian and always answers through a ResultCallback on the calling
 * thread. request builds the proxy, and invokeWithRetry checks the network, makes the call and
 * maps the outcome to a state: 0 for a returned result, 1 when the call or proxy setup fails, and
 * 2 when no network is available. Failure maps carry ERRORCODE and ERRORDESTRIPTION, so callers
 * can show every failure through one message path.
 */
package com.renranor.houserropertyshop.server;

import android.content.Context;

import com.caucho.hessian.client.HessianProxyFactory;
import com.zhl.library.util.ToastUtil;

import java.net.MalformedURLException;
import java.util.HashMap;
import java.util.Map;

import org.androidannotations.annotations.EBean;

@EBean
public class ServiceInvoker {
    private Context context;
    /**
     * Declared volatile so a change made on another thread is seen by the call loop; while it is
     * true, invokeWithRetry returns without calling the callback.
     */
    private volatile boolean stopped=false;
    public ServiceInvoker(Context context) {
        this.context =context;
        stopped=false;
    }
    private void sleep(int millis){
        try{
            // Interruption is only printed, and the caller carries on as if the full delay had
            // passed.
            Thread.sleep(millis);
        }catch (InterruptedException e){
            e.printStackTrace();
        }
    }
    private void invokeWithRetry(final UserLogAPI service,final Map<String,Object> params,final ResultCallback callback){
        boolean success=false;
        int count=0;
        // With maxCount at 1 the loop makes a single attempt. On failure count becomes 1, which is
        // not above maxCount, so the code waits 500 ms and the loop ends.
        int maxCount=1;
        Map<String ,Object> result = new HashMap<>();
        if( ToastUtil.isNetworkAvailable(context)){
            for(int k=0;k<maxCount;k++){
                if(stopped) break;
                try {
                    result = service.invokeService(params);
                    success=true;
                    break;
                }catch (Exception e){
                    e.printStackTrace();
                    count++;
                    if(count>maxCount) break;
                    sleep(500);
                }
            }
            if(stopped) {
                return;
            }
            // A call that returns null still counts as a success; an empty map is used so that
            // ACCESS_DATA_STATE can be added.
            if(result==null) {
                result = new HashMap<String, Object>();
            }
            if(success){
                result.put("ACCESS_DATA_STATE", 0);
                callback.onResult(result, String.valueOf(params.get("JUDGEMETHOD")), 0);
            }else {
                Map<String ,Object> fail = new HashMap();
                fail.put("ACCESS_DATA_STATE", 1);
                fail.put("ERRORDESTRIPTION", "网络异常");
                fail.put("ERRORCODE", "C0001");
                callback.onResult(fail, String.valueOf(params.get("JUDGEMETHOD")) , 1);
            }
        }else {
            if(stopped) return;
            Map fail = new HashMap();
            fail.put("ACCESS_DATA_STATE", 2);
            fail.put("ERRORDESTRIPTION", params.get("JUDGEMETHOD")+":网络未连接");
            fail.put("ERRORCODE", "C0002");
            callback.onResult(fail, String.valueOf(params.get("JUDGEMETHOD")) , 2);
        }
    }

    public void request(final Map<String,Object> params,final ResultCallback callback){
        try {
            // Each request builds a new proxy with Hessian 1 replies and a 10-second read timeout,
            // against the URL in the houseshop.server.url system property or the built-in default.
            HessianProxyFactory factory = new HessianProxyFactory();
            factory.setHessian2Reply(false);
            factory.setReadTimeout(10*1000L);
            invokeWithRetry(
                    (UserLogAPI) factory.create(
                            UserLogAPI.class,
                            System.getProperty("houseshop.server.url", "http://203.0.113.10/HouseRropertyShopAppServer/HouseRropertyShopAppServer"),
                            context.getClassLoader()
                    ),
                    params,
                    callback
            );
        }catch (MalformedURLException e){
            Map<String, Object> result = new HashMap();
            result.put("ACCESS_DATA_STATE", 1);
            result.put("ERRORCODE", "C0004");
            result.put("ERRORDESTRIPTION", params.get("JUDGEMETHOD")+":"+e.toString());
            callback.onResult(result,  String.valueOf(params.get("JUDGEMETHOD")) , 1);
            e.printStackTrace();
        }catch (Exception e){
            Map<String, Object> result = new HashMap();
            result.put("ACCESS_DATA_STATE", 1);
            result.put("ERRORCODE", "C0003");
            result.put("ERRORDESTRIPTION", params.get("JUDGEMETHOD")+":"+e.toString());
            callback.onResult(result,  String.valueOf(params.get("JUDGEMETHOD")) , 1);
            e.printStackTrace();
        }
    }

}
