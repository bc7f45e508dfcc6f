/*
 * Empty FileProvider subclass giving the camera-output content Uris their own provider class.
 */
package com.misarel.happyfish.clipimage;

import androidx.core.content.FileProvider;

public class ClipImageProvider extends FileProvider {}
