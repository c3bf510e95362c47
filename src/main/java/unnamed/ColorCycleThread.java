/*
 * Runs a repaint loop for a StyledLabel, sleeping flashPeriod milliseconds between ticks. Style 3
 * advances the label's flashCounter by 10 per tick. Style 4 with a gradient gets a foreground that
 * swings between the gradient's two colors. The loop returns once the label's flashing field is
 * false, which is checked before the first tick only when FileUtil.modeFlag() is non-zero. An
 * interrupt ends the loop only when that flag is non-zero.
 */
package unnamed;

import java.awt.Color;

@SuppressWarnings("all")
class ColorCycleThread extends Thread
{
    ColorCycleThread(StyledLabel panel)
    {
        this.panel = panel;
    }

    public void run()
    {
        int flags = FileUtil.modeFlag();
        boolean checkFlashing = flags != 0;
        while(true)
        {
            if(checkFlashing && !panel.flashing)
                return;
            boolean skipGradient = false;
            if(panel.style == 3)
            {
                panel.flashCounter += 10;
                skipGradient = flags != 0;
            }
            if(!skipGradient && panel.style == 4 && panel.gradient != null)
            {
                // The phase steps by pi/10, so one swing out and back takes 20 ticks, and d1 + d2
                // is always 1. For example, at phase pi the cosine is -1, so d1 is 0, d2 is 1 and
                // the color is exactly color2.
                phase += Math.PI / 10;
                double d = Math.cos(phase);
                double d1 = (1.0D + d) / 2D;
                double d2 = (1.0D - d) / 2D;
                phase %= 2 * Math.PI;
                Color color = panel.gradient.getColor1();
                Color color1 = panel.gradient.getColor2();
                int i = (int)(color.getRed() * d1 + color1.getRed() * d2);
                // Clamping keeps each component in 0..255, the range the Color constructor
                // accepts.
                i = Math.max(i, 0);
                i = Math.min(i, 255);
                int j = (int)(color.getGreen() * d1 + color1.getGreen() * d2);
                j = Math.max(j, 0);
                j = Math.min(j, 255);
                int k = (int)(color.getBlue() * d1 + color1.getBlue() * d2);
                k = Math.max(k, 0);
                k = Math.min(k, 255);
                panel.setForeground(new Color(i, j, k));
            }
            panel.repaint();
            try
            {
                sleep(panel.flashPeriod);
            }
            catch(InterruptedException interruptedexception)
            {
                if(flags != 0)
                    return;
            }
            // From the second tick on, the flashing test applies whatever the flag.
            checkFlashing = true;
        }
    }

    double phase;
    final StyledLabel panel;
}
