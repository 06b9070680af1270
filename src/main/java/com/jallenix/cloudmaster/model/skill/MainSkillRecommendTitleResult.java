/*
 * Adds nothing to MainSkillHomeTitleResult; it only gives that shape a type of its own.
 */
package com.jallenix.cloudmaster.model.skill;

public class MainSkillRecommendTitleResult extends MainSkillHomeTitleResult {
}
