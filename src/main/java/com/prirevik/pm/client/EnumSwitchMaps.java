/*
 * Builds two lookup tables, one for LoginStep and one for LoginResult, that turn a constant's
 * ordinal into a fixed case number starting at 1, so the case numbers stay the same even if the
 * enums' declaration order changes. Both arrays are sized from values().length and filled once in
 * the static block, and any slot not assigned keeps the int default 0. Each assignment sits in its
 * own try, so a constant that is absent at run time raises NoSuchFieldError only for its own slot
 * and the rest of the table is still filled.
 */
package com.prirevik.pm.client;

class EnumSwitchMaps {

   /**
    * Indexed by LoginStep.ordinal(), with INIT_LOAD_PREF mapped to 1 through
    * SEND_CREATE_ACCOUNT_MESSAGE mapped to 11.
    */
   static final int[] $SwitchMap$com$prirevik$pm$client$LoginStep = new int[LoginStep.values().length];
   /**
    * Assigned in the static block after the LoginStep table is filled, with FAILURE mapped to 1
    * through UPGRADE mapped to 9.
    */
   static final int[] $SwitchMap$com$prirevik$pm$client$LoginResult;


   static {
      try {
         $SwitchMap$com$prirevik$pm$client$LoginStep[LoginStep.INIT_LOAD_PREF.ordinal()] = 1;
      } catch (NoSuchFieldError e) {
         ;
      }

      try {
         $SwitchMap$com$prirevik$pm$client$LoginStep[LoginStep.SHOW_SPLASH.ordinal()] = 2;
      } catch (NoSuchFieldError e) {
         ;
      }

      try {
         $SwitchMap$com$prirevik$pm$client$LoginStep[LoginStep.SHOW_LOGIN.ordinal()] = 3;
      } catch (NoSuchFieldError e) {
         ;
      }

      try {
         $SwitchMap$com$prirevik$pm$client$LoginStep[LoginStep.CONNECT_LOGIN.ordinal()] = 4;
      } catch (NoSuchFieldError e) {
         ;
      }

      try {
         $SwitchMap$com$prirevik$pm$client$LoginStep[LoginStep.RECEIVE_AUTH.ordinal()] = 5;
      } catch (NoSuchFieldError e) {
         ;
      }

      try {
         $SwitchMap$com$prirevik$pm$client$LoginStep[LoginStep.SEND_LOGIN_MESSAGE.ordinal()] = 6;
      } catch (NoSuchFieldError e) {
         ;
      }

      try {
         $SwitchMap$com$prirevik$pm$client$LoginStep[LoginStep.DOWNLOAD_DATA.ordinal()] = 7;
      } catch (NoSuchFieldError e) {
         ;
      }

      try {
         $SwitchMap$com$prirevik$pm$client$LoginStep[LoginStep.UPGRADE_ACCOUNT.ordinal()] = 8;
      } catch (NoSuchFieldError e) {
         ;
      }

      try {
         $SwitchMap$com$prirevik$pm$client$LoginStep[LoginStep.CONNECT_CREATE.ordinal()] = 9;
      } catch (NoSuchFieldError e) {
         ;
      }

      try {
         $SwitchMap$com$prirevik$pm$client$LoginStep[LoginStep.LOCATE_CREATE.ordinal()] = 10;
      } catch (NoSuchFieldError e) {
         ;
      }

      try {
         $SwitchMap$com$prirevik$pm$client$LoginStep[LoginStep.SEND_CREATE_ACCOUNT_MESSAGE.ordinal()] = 11;
      } catch (NoSuchFieldError e) {
         ;
      }

      // Sized from LoginResult's current number of constants, so a lookup by any of its ordinals
      // stays in range.
      $SwitchMap$com$prirevik$pm$client$LoginResult = new int[LoginResult.values().length];

      try {
         $SwitchMap$com$prirevik$pm$client$LoginResult[LoginResult.FAILURE.ordinal()] = 1;
      } catch (NoSuchFieldError e) {
         ;
      }

      try {
         $SwitchMap$com$prirevik$pm$client$LoginResult[LoginResult.SUCCESS.ordinal()] = 2;
      } catch (NoSuchFieldError e) {
         ;
      }

      try {
         $SwitchMap$com$prirevik$pm$client$LoginResult[LoginResult.CREATE_ACCOUNT.ordinal()] = 3;
      } catch (NoSuchFieldError e) {
         ;
      }

      try {
         $SwitchMap$com$prirevik$pm$client$LoginResult[LoginResult.LOGIN.ordinal()] = 4;
      } catch (NoSuchFieldError e) {
         ;
      }

      try {
         $SwitchMap$com$prirevik$pm$client$LoginResult[LoginResult.TIMEOUT.ordinal()] = 5;
      } catch (NoSuchFieldError e) {
         ;
      }

      try {
         $SwitchMap$com$prirevik$pm$client$LoginResult[LoginResult.RETRY.ordinal()] = 6;
      } catch (NoSuchFieldError e) {
         ;
      }

      try {
         $SwitchMap$com$prirevik$pm$client$LoginResult[LoginResult.RETRY2.ordinal()] = 7;
      } catch (NoSuchFieldError e) {
         ;
      }

      try {
         $SwitchMap$com$prirevik$pm$client$LoginResult[LoginResult.VERIFY.ordinal()] = 8;
      } catch (NoSuchFieldError e) {
         ;
      }

      try {
         $SwitchMap$com$prirevik$pm$client$LoginResult[LoginResult.UPGRADE.ordinal()] = 9;
      } catch (NoSuchFieldError e) {
         ;
      }

   }
}
