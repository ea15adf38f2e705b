/*
 * Holds four lookup tables, each indexed by an enum constant's ordinal. Each table stores a case
 * number (1, 2, 3 and so on) for the constants listed below, and 0 for any other constant.
 */
package com.prirevik.pm.client;

import com.prirevik.pm.client.messages.Gender;
import com.prirevik.pm.client.messages.RetryReason;

class EnumSwitchMaps2 {
   /**
    * This table is created in its field initializer, which runs before the static block, so the
    * block can fill it at once.
    */
   static final int[] $SwitchMap$com$prirevik$pm$client$messages$Gender = new int[Gender.values().length];
   static final int[] $SwitchMap$com$prirevik$pm$client$LoginResult;
   static final int[] $SwitchMap$com$prirevik$pm$client$LoginStep;
   static final int[] $SwitchMap$com$prirevik$pm$client$messages$LoginResponseType;

   static {
      // Each store sits in its own try, so a NoSuchFieldError for one constant skips only that
      // entry. The class still initializes, and the skipped slot stays 0.
      try {
         $SwitchMap$com$prirevik$pm$client$messages$Gender[Gender.MALE.ordinal()] = 1;
      } catch (NoSuchFieldError ignored) {
         ;
      }

      try {
         $SwitchMap$com$prirevik$pm$client$messages$Gender[Gender.FEMALE.ordinal()] = 2;
      } catch (NoSuchFieldError ignored) {
         ;
      }

      // The other three final tables are each created once inside the block, just before their
      // entries are written.
      $SwitchMap$com$prirevik$pm$client$LoginResult = new int[LoginResult.values().length];

      try {
         $SwitchMap$com$prirevik$pm$client$LoginResult[LoginResult.RETRY.ordinal()] = 1;
      } catch (NoSuchFieldError ignored) {
         ;
      }

      try {
         $SwitchMap$com$prirevik$pm$client$LoginResult[LoginResult.RETRY2.ordinal()] = 2;
      } catch (NoSuchFieldError ignored) {
         ;
      }

      // LOCATE_CREATE, SEND_LOGIN_MESSAGE and SEND_CREATE_ACCOUNT_MESSAGE get 1, 2 and 3 in that
      // order.
      $SwitchMap$com$prirevik$pm$client$LoginStep = new int[LoginStep.values().length];

      try {
         $SwitchMap$com$prirevik$pm$client$LoginStep[LoginStep.LOCATE_CREATE.ordinal()] = 1;
      } catch (NoSuchFieldError ignored) {
         ;
      }

      try {
         $SwitchMap$com$prirevik$pm$client$LoginStep[LoginStep.SEND_LOGIN_MESSAGE.ordinal()] = 2;
      } catch (NoSuchFieldError ignored) {
         ;
      }

      try {
         $SwitchMap$com$prirevik$pm$client$LoginStep[LoginStep.SEND_CREATE_ACCOUNT_MESSAGE.ordinal()] = 3;
      } catch (NoSuchFieldError ignored) {
         ;
      }

      // This table is sized from RetryReason.values() and filled by RetryReason ordinals. E.g. the
      // slot at RETRY_NAME.ordinal() holds 4 and the slot for RETRY_YOU_DONT_EXIST holds 7.
      $SwitchMap$com$prirevik$pm$client$messages$LoginResponseType = new int[RetryReason.values().length];

      try {
         $SwitchMap$com$prirevik$pm$client$messages$LoginResponseType[RetryReason.RETRY.ordinal()] = 1;
      } catch (NoSuchFieldError ignored) {
         ;
      }

      try {
         $SwitchMap$com$prirevik$pm$client$messages$LoginResponseType[RetryReason.RETRY_CARRIER.ordinal()] = 2;
      } catch (NoSuchFieldError ignored) {
         ;
      }

      try {
         $SwitchMap$com$prirevik$pm$client$messages$LoginResponseType[RetryReason.RETRY_EMAIL.ordinal()] = 3;
      } catch (NoSuchFieldError ignored) {
         ;
      }

      try {
         $SwitchMap$com$prirevik$pm$client$messages$LoginResponseType[RetryReason.RETRY_NAME.ordinal()] = 4;
      } catch (NoSuchFieldError ignored) {
         ;
      }

      try {
         $SwitchMap$com$prirevik$pm$client$messages$LoginResponseType[RetryReason.RETRY_PASSWORD.ordinal()] = 5;
      } catch (NoSuchFieldError ignored) {
         ;
      }

      try {
         $SwitchMap$com$prirevik$pm$client$messages$LoginResponseType[RetryReason.RETRY_PHONE_NUMBER.ordinal()] = 6;
      } catch (NoSuchFieldError ignored) {
         ;
      }

      try {
         $SwitchMap$com$prirevik$pm$client$messages$LoginResponseType[RetryReason.RETRY_YOU_DONT_EXIST.ordinal()] = 7;
      } catch (NoSuchFieldError ignored) {
         ;
      }

   }
}
