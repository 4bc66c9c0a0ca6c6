/*
 * Parameter map for action logs whose defaults fill each action key with an empty string, and
 * logtype with "new", only where no value is present.
 */
package logging;

public class ActionLogMap extends BaseLogMap {
   
   @Override
   public void fillDefaults(){
      // Base defaults run first; putIfAbsent then keeps any value a setter stored earlier, so
      // setters may be called before or after filling.
      super.fillDefaults();
      putIfAbsent("logtype", "new");
      putIfAbsent("action_name","");
      putIfAbsent("action_type","");
      putIfAbsent("opentime","");
      putIfAbsent("from_action","");
      putIfAbsent("to_page","");
      putIfAbsent("platform","");
      putIfAbsent("targid","");
   }
   
   public void setActionName(String actionName) {
      putParam("action_name", actionName);
   }

   public void setTargetId(String targetId) {
      putParam("targid", targetId);
   }
   
   public void setToPage(String toPage) {
      putParam("to_page", toPage);
   }
}
