/*
 * Translates raw key codes into small button indices for two controller layouts. Any code that
 * neither table lists gives -1, so callers can treat -1 as "not a mapped button".
 */
package hu.ixvinor.engine;

import android.view.KeyEvent;

public class EKeyboard
{
    /**
     * Android key codes to ASCII: letters give 'A' to 'Z', digits '0' to '9', space 32 and enter
     * 13; any other code gives -1.
     */
    public static int KeyToASCII(int c) {
        if (c >= KeyEvent.KEYCODE_A && c <= KeyEvent.KEYCODE_Z) return c - KeyEvent.KEYCODE_A + 'A';
        if (c >= KeyEvent.KEYCODE_0 && c <= KeyEvent.KEYCODE_9) return c - KeyEvent.KEYCODE_0 + '0';
        switch (c)
        {
        case KeyEvent.KEYCODE_SPACE: return 32;
        case KeyEvent.KEYCODE_ENTER: return 13;
        }
        return -1;
    }
   
	public static int KeyToICade(int c)
	{
        // For example, KEYCODE_A gives 2 and KEYCODE_W gives 0, while KEYCODE_B and KEYCODE_S have
        // no case and fall through to -1.
        switch (KeyToASCII(c))
        {
        case 65: return 2;
        case 67: return 103;
        case 68: return 3;
        case 69: return 100;
        case 70: return 105;
        case 71: return 107;
        case 72: return 8;
        case 73: return 6;
        case 74: return 9;
        case 75: return 10;
        case 76: return 11;
        case 77: return 106;
        case 78: return 109;
        case 79: return 7;
        case 80: return 110;
        case 81: return 102;
        case 82: return 108;
        case 84: return 104;
        case 85: return 5;
        case 86: return 111;
        case 87: return 0;
        case 88: return 1;
        case 89: return 4;
        case 90: return 101;
        }
        return -1;
    }
	
	public static int KeyToGamepadGeneric(int c)
	{
        // Switches on the raw code directly and yields values from 0 to 15; for example,
        // KEYCODE_DPAD_UP gives 0 and KEYCODE_BUTTON_START gives 15.
        switch (c)
        {
        case KeyEvent.KEYCODE_DPAD_UP: return 0;
        case KeyEvent.KEYCODE_DPAD_DOWN: return 1;
        case KeyEvent.KEYCODE_DPAD_LEFT: return 2;
        case KeyEvent.KEYCODE_DPAD_RIGHT: return 3;
        case KeyEvent.KEYCODE_BUTTON_THUMBL: return 12;
        case KeyEvent.KEYCODE_BUTTON_THUMBR: return 13;
        case KeyEvent.KEYCODE_BUTTON_L1: return 8;
        case KeyEvent.KEYCODE_BUTTON_A: return 4;
        case KeyEvent.KEYCODE_BUTTON_B: return 5;
        case KeyEvent.KEYCODE_BUTTON_X: return 6;
        case KeyEvent.KEYCODE_BUTTON_Y: return 7;
        case KeyEvent.KEYCODE_BUTTON_START: return 15;
        case KeyEvent.KEYCODE_BUTTON_SELECT: return 14;
        case KeyEvent.KEYCODE_BUTTON_R1: return 9;
        case KeyEvent.KEYCODE_BUTTON_L2: return 10;
        case KeyEvent.KEYCODE_BUTTON_R2: return 11;
        }
        return -1;
    }
}
