/*
 * Top-level app log entry that pairs its own param map with a nested ActionLogMap and adds
 * app-wide keys as defaults when absent.
 */
package logging;

import java.util.HashMap;

/**
 * 
 * @Description: 定义了一些应用自身的基础参数
 */
public class AppLog extends  JsonLogEntry<BaseLogMap> {
   public int appId;
   public AppLog(int appId) {
      super(new HashMap<String, String>(), new ActionLogMap());
      this.appId = appId;
   }

   @Override
   public void fillDefaults(){
      super.fillDefaults();
      putIfAbsent("appkey", "");
      putIfAbsent("version", "");
      putIfAbsent("envent_identifier", "behavior_log");
      putIfAbsent("time", "");
      
      putIfAbsent("iid", "");
      putIfAbsent("newiid", "");
   }
   
   /**
    * The map is typed as BaseLogMap, so this checks its runtime type and returns null when it is
    * not an ActionLogMap.
    */
   public ActionLogMap getActionLog(){
      BaseLogMap logMap = getLogMap();
      if(logMap instanceof ActionLogMap){
         return (ActionLogMap)logMap;
      }
      return null;
   }

}
