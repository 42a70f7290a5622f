/*
 * Turns a screen height and width in pixels into a ScreenInfo that holds each dimension and fixed
 * shares of it: 1 to 5 percent, then every 5 percent up to 50. createScreenInfo fills a new
 * ScreenInfo with applyHeight and then applyWidth. Each of these writes into the object it is
 * given and returns that same object, so either can also update an existing ScreenInfo. All
 * results use integer division and round down.
 */
package com.dorlabex.deletedatarecovery.app.Appcontent.audio.paths;

@SuppressWarnings({"WeakerAccess", "unused"})
public class ScreenSizer {

    // Dividing by 100 makes each field a percentage of the dimension.
    private final int percentBase = 100;
    public ScreenInfo createScreenInfo(int screenHeight, int screenWidth) {
        ScreenInfo screenInfo = new ScreenInfo();
        screenInfo = applyHeight(screenInfo, screenHeight);
        screenInfo = applyWidth(screenInfo, screenWidth);
        return screenInfo;
    }

    public ScreenInfo applyHeight(ScreenInfo screenInfo, int height) {
        screenInfo.height = height;
        {
            // Dividing first gives the same result here because the factor is 1. For example, a
            // height of 1919 gives 19 either way.
            screenInfo.heightPercent1 = (height / percentBase) * 1;
            // Multiplying before dividing keeps precision. For a height of 1920, 1920*15/100 gives
            // 288, where (1920/100)*15 would give 285.
            screenInfo.heightPercent2 = height * 2 / percentBase;
            screenInfo.heightPercent3 = height * 3 / percentBase;
            screenInfo.heightPercent4 = height * 4 / percentBase;
            screenInfo.heightPercent5 = height * 5 / percentBase;
            screenInfo.heightPercent10 = height * 10 / percentBase;
            screenInfo.heightPercent15 = height * 15 / percentBase;
            screenInfo.heightPercent20 = height * 20 / percentBase;
            screenInfo.heightPercent25 = height * 25 / percentBase;
            screenInfo.heightPercent30 = height * 30 / percentBase;
            screenInfo.heightPercent35 = height * 35 / percentBase;
            screenInfo.heightPercent40 = height * 40 / percentBase;
            screenInfo.heightPercent45 = height * 45 / percentBase;
            screenInfo.heightPercent50 = height * 50 / percentBase;
        }
        return screenInfo;
    }

    public ScreenInfo applyWidth(ScreenInfo screenInfo, int width) {
        screenInfo.width = width;
        {
            // For a width of 1080, widthPercent1 is 10, widthPercent5 is 5400/100 = 54 and
            // widthPercent50 is 540.
            screenInfo.widthPercent1 = (width / percentBase) * 1;
            screenInfo.widthPercent2 = width * 2 / percentBase;
            screenInfo.widthPercent3 = width * 3 / percentBase;
            screenInfo.widthPercent4 = width * 4 / percentBase;
            screenInfo.widthPercent5 = width * 5 / percentBase;
            screenInfo.widthPercent10 = width * 10 / percentBase;
            screenInfo.widthPercent15 = width * 15 / percentBase;
            screenInfo.widthPercent20 = width * 20 / percentBase;
            screenInfo.widthPercent25 = width * 25 / percentBase;
            screenInfo.widthPercent30 = width * 30 / percentBase;
            screenInfo.widthPercent35 = width * 35 / percentBase;
            screenInfo.widthPercent40 = width * 40 / percentBase;
            screenInfo.widthPercent45 = width * 45 / percentBase;
            screenInfo.widthPercent50 = width * 50 / percentBase;
        }
        return screenInfo;
    }

}
