package jp.a.a.analysis;

/**
 * Lists the analytics action types. getValue gives each type's code as a decimal string for
 * action_type, e.g. SET_USERID gives "14".
 */
public enum AnalysisAction {
   FIRST_BOOT(1),
   REGIST_DAU(2),
   REACH_POINT(3),
   SET_USERID(14);

   private int value;

   private AnalysisAction(int value) {
      this.value = value;
   }

   public String getValue() {
      return String.valueOf(this.value);
   }
}
