/*
 * Wraps a string map of log parameters with put, put-if-absent and string conversion through
 * LogUtils.
 */
package logging;

import java.util.HashMap;
import java.util.Map;

import com.zenvivo.oversea.recorder.util.LogUtils;

public class ParamMap {
   public Map<String, String> params;

   public ParamMap() {
      this.params = new HashMap<String, String>();
   }
   
   /**
    * The given map is stored as is, not copied, so later changes through either reference are seen
    * by both.
    */
   public ParamMap(Map<String, String> params) {
      this.params = params;
   }
   
   public Map<String, String> getParams(){
      return params;
   }
   public void putParam(String key, String value){
      params.put(key, value);
   }
   
   /**
    * A key mapped to null counts as absent and is overwritten, the same as a missing key.
    */
   public void putIfAbsent(String key, String value){
      if(params.get(key) == null)
         params.put(key, value);
   }
   
   @Override
   public String toString(){
      return LogUtils.mapToString(params);
   }
}
