/*
 * Parameter map that turns its entries into a query string, with an empty defaults hook for
 * subclasses to override.
 */
package logging;

import java.util.Map;
import java.util.Set;

import com.zenvivo.oversea.recorder.util.LogUtils;

public class BaseLogMap extends ParamMap {
   public void fillDefaults(){};
   
   /**
    * Defaults are filled before reading, so subclass keys reach the output; a null or empty param
    * map yields an empty string.
    */
   public String buildQuery() {

      StringBuffer postLog = new StringBuffer();
 
      fillDefaults();
 
      if (getParams() != null && getParams().size() > 0) {
         Set<Map.Entry<String, String>> entrySet = getParams().entrySet();
         for (Map.Entry<String, String> entry : entrySet) {
             LogUtils.appendParam(postLog, entry.getKey(), entry.getValue());
         }
     }
     return postLog.toString();
   }
}
