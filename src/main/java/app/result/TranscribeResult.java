/*
 * Holds transcription response fields. getValue falls back to "0", and isResultOk is true only
 * when resultFlag is "1". getStatusCode maps the inherited serverError and code: 2 for a server
 * error with an empty appKey, 1 with an appKey, 3 for code "APPKEY_ERROR", and 2 for anything
 * else.
 */
package app.result;

import com.zenvivo.oversea.recorder.util.StringUtils;

public class TranscribeResult extends BaseResult {
    public String appKey;
    public String errorCode;
    public String extra;
  public String content ="";
  public String message;
  public String text;

  public String value;
  public String sessionId;
  public String resultFlag;
    public String getValue(){
        return value==null?"0":value;
    }
    public boolean isResultOk(){
        return "1".equals(resultFlag);
    }
    public int getStatusCode() {
        if(serverError){
            if(StringUtils.isEmpty(appKey)){
                return 2;
            }
            return 1;
        }else {
            if("APPKEY_ERROR".equals(code)){
                return 3;
            }
        }
        return 2;
    }

}
