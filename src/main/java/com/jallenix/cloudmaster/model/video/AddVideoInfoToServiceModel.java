/*
 * Declares no fields of its own; the reply carries only what BaseModel holds.
 */
package com.jallenix.cloudmaster.model.video;

import com.jallenix.cloudmaster.model.base.BaseModel;

public class AddVideoInfoToServiceModel extends BaseModel {
}
