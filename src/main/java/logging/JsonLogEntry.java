/*
 * Log entry written as a JSON object: its own params become top-level keys and the nested log map,
 * built as a query string, goes under "logmap".
 */
package logging;

import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * @Description: 以 json 形式输出的日志，嵌套的 logmap 放在 "logmap" 键下
 */
public class JsonLogEntry<LOGMAP extends BaseLogMap>  extends ParamMap {
  public LOGMAP logMap;   

   public JsonLogEntry(Map<String, String> params, LOGMAP logMap) {
      super(params);
      this.logMap = logMap;
  }
  
  public LOGMAP getLogMap() {
     return logMap;
  }

  public void fillDefaults(){

  }
  
  /**
   * With fill false this entry's own defaults are skipped, as toString does, yet buildQuery still
   * fills the nested map's defaults; null values become empty strings and JSON errors are printed
   * and swallowed.
   */
  public JSONObject toJson(boolean fill) {
     JSONObject jsonObject = new JSONObject();

     if (fill) {
        fillDefaults();
     } 

     if (params != null && params.size() > 0) {
        Set<Map.Entry<String, String>> entrySet = params.entrySet();
        for (Map.Entry<String, String> entry : entrySet) {
           putJsonValue(jsonObject,  entry.getKey(), entry.getValue());
        }
     }
     
     try {
        jsonObject.putOpt("logmap", logMap.buildQuery() ); 
     } catch (JSONException e) {
        e.printStackTrace();
     }
     return jsonObject;
  }
  
  public JSONObject putJsonValue(JSONObject obj, String key, String value){
     try {
        // Mapping null to "" keeps the key present, since putOpt leaves the object unchanged when
        // given a null value.
        obj.putOpt(key, value == null ? "" : value);
     } catch (JSONException e) {
        e.printStackTrace();
     }
     return obj;
  }
  
  @Override
  public String  toString() {
     return toJson(false).toString();
  }
}
