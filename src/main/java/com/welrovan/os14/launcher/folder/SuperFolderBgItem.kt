package com.welrovan.os14.launcher.folder

/** A folder background image file. */
class SuperFolderBgItem(var filePath: String = "")
