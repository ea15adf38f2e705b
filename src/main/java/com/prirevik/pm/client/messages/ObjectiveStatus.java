/*
 * Lists objective states, from available to reward collected, failed or aborted.
 */
package com.prirevik.pm.client.messages;

public enum ObjectiveStatus {
   AVAILABLE,
   IN_PROGRESS,
   OBJECTIVES_COMPLETED,
   REWARD_COLLECTED,
   FAILED,
   ABORTED;
}
