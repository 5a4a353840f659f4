// Stand-in for the phone maker's full-screen canvas, which no registry serves.
// GameScreen calls only MIDP Canvas members on it, so it adds none of its own.
package com.hellomoto.fullscreen;

import javax.microedition.lcdui.Canvas;

public abstract class FullCn extends Canvas {
}
