/*
 * Captures BaseRespModel as a Gson Type for fetch's parsing step.
 */
package app.network;

import com.google.gson.reflect.TypeToken;
import com.zenvivo.hxcbas.net.model.resp.BaseRespModel;

public final class ResponseType extends TypeToken<BaseRespModel> {
}
