package com.sydelor.btprint.threer.widget

/**
 * 编辑提示框
 */
class EditDialog
