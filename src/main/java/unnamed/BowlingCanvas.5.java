package unnamed;

import java.util.Random;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.media.PlayerListener;

/**
 * Game canvas whose per-frame work runs through runStateFrame, a state machine keyed on gamePhase.
 */
public final class BowlingCanvas extends GameCanvas implements Runnable, PlayerListener
{
  public static final String[] mainMenuItems =
  {
    "开始", "积分上传", "排行", "帮助", "设定", "关于", "退出"
  };
  public static final String[] subMenuItems =
  {
    "排行", "帮助", "设定", "关于", "退出"
  };
  public static final String[] modeItems =
  {
    "单人", "双人", "与电脑比赛"
  };
  public static final String[] serviceInfo =
  {
    "客服电话:", "", "010-12345678", "", "非常感谢您", "", "的使用"
  };
  public int canvasWidth;
  public int canvasHeight;
  public int anchor;
  public int textAnchor;
  public static int[] cardXs;
  public static int[] cardYs;
  public static int[] frameRights;
  public static int[] frameHeights;
  public GameEngine engine;
  public RecordStoreHelper recordHelper;
  public int screenWidth = getWidth();
  private int gameMode;
  public int actionCode2 = 0;
  private int activePlayer;
  private int activePlayer2;
  private int ballSetA;
  private int ballSetB;
  private int gamePhase;
  private int actionTimer;
  private int mode;
  private int actionCounter;
  private int pinRow;
  private int animState;
  private int ballVelY;
  private int bonusD;
  private int cellIndex;
  private int bonusE;
  private int animTicks;
  public int flashTimer = 0;
  private int laneTicks;
  private int rowIndex;
  private int colIndex;
  private int ballX2;
  private int gameMode2;
  private int blinkFrame;
  private int ballVisible;
  private int dialogHeight;
  private int dialogState;
  private int bonusTicks;
  private int animFrame;
  public boolean blinkOn;
  private int[] activeSlots;
  private int[] countA;
  private int[] ballScores;
  private int[] countC;
  private int[] countD;
  private int[] lastFrameBalls;
  private int[] frameBallLimits;
  private int[] ballsLeft1;
  private int[] bonus1;
  private int[] pieceCountsC1;
  private int[] fullRowFlagA;
  private int[] fullRowDeltaFlagA;
  private int[] ballsLeft2;
  private int[] bonus2;
  private int[] colTotalC;
  private int[] ballXs;
  private int[] ballYs;
  private int[][] cellTable;
  private Random random;
  private Image[] images;
  public int imageIdA;
  public int imageIdB;
  public int imageIdC;
  public int imageIdD;
  public int imageIdE;
  public Image backBuffer;
  public Image backgroundImage2;

  // Advances the game state machine by one step and draws the matching frame.
  private void runStateFrame(Graphics paramGraphics)
  {
    // j is never read. i starts at 0 on every call, and phase 55 uses it to count slots.
    int j = 0;
    int i = 0;
    switch (gamePhase)
    {
      case 0:
        gamePhase = 100;
        break;
      case 100:
        drawBackground(paramGraphics);
        drawSlots(paramGraphics);
        gamePhase = 1;
        break;
      case 1:
        // Restores the 41x26 area at (67,19) from backBuffer so the previous banner frame is
        // erased before the next one is drawn.
        drawImageClipped(paramGraphics, 67, 19, backBuffer, 67, 19, 41, 26);
        drawSlots(paramGraphics);
        // When updateAction reports 1, this frame ends here and the banner counter and phase stay
        // unchanged. The same pattern appears in phases 2, 11, 12, 13, 15 and 16.
        if (updateAction(paramGraphics, 3) == 1)
          return;
        drawBanner(paramGraphics, actionCounter);
        // The banner is drawn before the counter is stepped. Starting from 0, phase 1 draws
        // 0,2,...,10, then redraws at 12 and moves to phase 2.
        actionCounter += 2;
        if (actionCounter > 10)
        {
          drawImageClipped(paramGraphics, 67, 19, backBuffer, 67, 19, 41, 26);
          drawStatusBar(paramGraphics);
          drawBanner(paramGraphics, actionCounter);
          gamePhase = 2;
        }
        break;
      case 2:
        drawImageClipped(paramGraphics, 67, 19, backBuffer, 67, 19, 41, 26);
        drawStatusBar(paramGraphics);
        if (updateAction(paramGraphics, 3) == 1)
          return;
        // The position is reset to 88 on every phase-2 frame, so each ball starts from the same x.
        this.ballX2 = 88;
        actionCounter -= 2;
        drawBanner(paramGraphics, actionCounter);
        // Phase 2 steps the counter down by 2 and stops once it is below 2. It then leaves the
        // counter at exactly 0, which phases 1, 11 and 15 rely on as their start value.
        if (actionCounter < 2)
        {
          drawImageClipped(paramGraphics, 67, 19, backBuffer, 67, 19, 41, 26);
          drawStatusBar(paramGraphics);
          actionCounter = 0;
          if (gameMode == 2)
          {
            // k lies in 24..152 and is snapped to an 8-pixel grid offset by 4. For example, k=37
            // gives pinRow 36. The whole range gives pinRow 28..156, and pinRow mod 8 is always 4.
            int k = Math.abs(random.nextInt()) % 129 + 24;
            pinRow = (8 * (k / 8) + 4);
          }
          gamePhase = 3;
          // mode 2 marks a finished rack, so it is cleared here and the next ball counts as the
          // first one again.
          if (mode == 2)
            mode = 0;
        }
        break;
      case 3:
        if (animState == 0)
        {
          // The other player is moved automatically only in gameMode 2, and only while
          // activePlayer differs from activePlayer2. The else-if chain below is nested inside that
          // check.
          if ((gameMode == 2) && (activePlayer != activePlayer2))
            if (ballX2 < pinRow)
            {
              ballX2 += 8;
              // ballX2 starts at 88 (0 mod 8) and steps by 8, while pinRow is 4 mod 8, so the two
              // are never equal. The >= test stops the move one step past the target.
              if (ballX2 >= pinRow)
              {
                animState = 1;
                ballVelY = 0;
                bonusD = 0;
              }
            }
            else if (ballX2 == pinRow)
            {
              animState = 1;
              ballVelY = 0;
              bonusD = 0;
            }
            else if (ballX2 > pinRow)
            {
              ballX2 -= 8;
              // This is the same overshoot stop as the >= test above, for movement to the left.
              if (ballX2 <= pinRow)
              {
                animState = 1;
                ballVelY = 0;
                bonusD = 0;
              }
            }
          // Repaints the bottom 112-pixel strip from backBuffer to erase the figure at its old x.
          // Every figure sprite is 88 high at canvasHeight-88, so it fits inside this strip.
          drawImageClipped(paramGraphics, 0, canvasHeight - 112, backBuffer, 0, canvasHeight - 112, canvasWidth, 112);
          drawBall(paramGraphics, 0, 35, ballX2, 145);
          int m = 0;
          // ballSetA applies to player 0 and ballSetB to the other player. Values outside 0..3
          // draw no figure.
          m = activePlayer == 0 ? ballSetA : ballSetB;
          switch (m)
          {
            case 0:
              drawImageClipped(paramGraphics, ballX2 - 36, canvasHeight - 88, images[35], 0, 0, 64, 88);
              break;
            case 1:
              drawImageClipped(paramGraphics, ballX2 - 36, canvasHeight - 88, images[37], 0, 0, 64, 88);
              break;
            case 2:
              drawImageClipped(paramGraphics, ballX2 - 36, canvasHeight - 88, images[43], 0, 0, 64, 88);
              break;
            case 3:
              drawImageClipped(paramGraphics, ballX2 - 36, canvasHeight - 88, images[45], 0, 0, 64, 88);
          }
          // Makes phase 40 start from its first sprite frame.
          ballVisible = 1;
        }
        else if (animState == 1)
        {
          if (bonusE == 2)
            return;
          drawPowerMeter(paramGraphics, true);
        }
        else if (animState == 2)
        {
          if (bonusE == 0)
            return;
          drawMeterHand(paramGraphics);
        }
        break;
      case 4:
        // The trajectory is computed once here. Phase 40 then animates without recomputing it.
        computeTrajectory();
        gamePhase = 40;
        break;
      case 5:
        render(paramGraphics);
        animTicks += 1;
        if ((dialogHeight == 1) && (bonusTicks < 3))
        {
          bonusTicks += 1;
          playMusic(3);
        }
        // Waits 6 frames before scoring so the result stays on screen.
        if (animTicks >= 6)
        {
          animTicks = 0;
          if (activePlayer == 0)
            recordFullRowA();
          else
            recordFullRowB();
          // Index 0..10 is reset, so each of these arrays needs at least 11 entries. The two limit
          // arrays go back to 4.
          for (int n = 0; n <= 10; n++)
          {
            countA[n] = 0;
            ballScores[n] = 0;
            countC[n] = 0;
            countD[n] = 0;
            lastFrameBalls[n] = 4;
            frameBallLimits[n] = 4;
          }
          // Makes phases 11 and 15 repaint the full background once on entry.
          laneTicks = 1;
          if (activePlayer == 0)
          {
            // For the second player, ballXs and ballYs play the role that fullRowFlagA and
            // fullRowDeltaFlagA play for the first, indexed by colIndex instead of rowIndex. A
            // flagged row starts a new rack (phase 15); otherwise the same rack continues (phase
            // 11).
            if (fullRowFlagA[rowIndex] == 1)
            {
              mode = 2;
              gamePhase = 15;
            }
            else
            {
              gamePhase = 11;
            }
          }
          else if (ballXs[colIndex] == 1)
          {
            mode = 2;
            gamePhase = 15;
          }
          else
          {
            gamePhase = 11;
          }
        }
        break;
      case 6:
        render(paramGraphics);
        animTicks += 1;
        if ((dialogHeight == 1) && (bonusTicks < 3))
        {
          bonusTicks += 1;
          playMusic(3);
        }
        if (animTicks >= 6)
        {
          animTicks = 0;
          if (activePlayer == 0)
            recordDeltaA();
          else
            recordDeltaB();
          for (int n = 0; n <= 10; n++)
          {
            countA[n] = 0;
            ballScores[n] = 0;
            countC[n] = 0;
            countD[n] = 0;
            lastFrameBalls[n] = 4;
            frameBallLimits[n] = 4;
          }
          laneTicks = 1;
          mode = 2;
          gamePhase = 15;
        }
        break;
      case 7:
        drawBackground(paramGraphics);
        animFrame = 0;
        if (gameMode == 0)
        {
          setRowOffsets(0);
          if (activePlayer == 0)
            computeLayout();
          else
            computeTotals();
          drawFrame(paramGraphics);
        }
        else if ((gameMode == 1) || (gameMode == 2))
        {
          computeLayout();
          computeTotals();
          drawGrid(paramGraphics);
          if (activePlayer2 == 0)
          {
            // In two-player modes the board at offset 0 is drawn above the one at offset 73.
            // activePlayer2 chooses which player is on top.
            if (activePlayer == 0)
            {
              setRowOffsets(0);
              drawPlayerOneBoard(paramGraphics);
              setRowOffsets(73);
              // The other player's board is drawn one frame behind by lowering its index
              // temporarily. It must be restored straight away, because rowIndex and colIndex are
              // game state.
              colIndex -= 1;
              drawPlayerTwoBoard(paramGraphics);
              colIndex += 1;
            }
            else
            {
              setRowOffsets(0);
              // In this case the index is not lowered and the board is drawn with the current row.
              if ((rowIndex == 9) && ((colIndex == 0) || (colIndex == 9)))
              {
                drawPlayerOneBoard(paramGraphics);
              }
              else
              {
                rowIndex -= 1;
                drawPlayerOneBoard(paramGraphics);
                rowIndex += 1;
              }
              setRowOffsets(73);
              drawPlayerTwoBoard(paramGraphics);
            }
          }
          else if (activePlayer == 1)
          {
            setRowOffsets(0);
            drawPlayerTwoBoard(paramGraphics);
            setRowOffsets(73);
            rowIndex -= 1;
            drawPlayerOneBoard(paramGraphics);
            rowIndex += 1;
          }
          else
          {
            setRowOffsets(0);
            if ((colIndex == 9) && ((rowIndex == 0) || (rowIndex == 9)))
            {
              drawPlayerTwoBoard(paramGraphics);
            }
            else
            {
              colIndex -= 1;
              drawPlayerTwoBoard(paramGraphics);
              colIndex += 1;
            }
            setRowOffsets(73);
            drawPlayerOneBoard(paramGraphics);
          }
        }
        gamePhase = 8;
        break;
      case 8:
        if (gameMode == 0)
        {
          if (activePlayer == 0)
            drawPlayerOneBoard(paramGraphics);
          else
            drawPlayerTwoBoard(paramGraphics);
          drawFrame(paramGraphics);
        }
        else if ((gameMode == 1) || (gameMode == 2))
        {
          computeLayout();
          computeTotals();
          drawGrid(paramGraphics);
          if (activePlayer2 == 0)
          {
            if (activePlayer == 0)
            {
              setRowOffsets(0);
              drawPlayerOneBoard(paramGraphics);
              setRowOffsets(73);
              colIndex -= 1;
              drawPlayerTwoBoard(paramGraphics);
              colIndex += 1;
            }
            else
            {
              setRowOffsets(0);
              if ((rowIndex == 9) && ((colIndex == 0) || (colIndex == 9)))
              {
                drawPlayerOneBoard(paramGraphics);
              }
              else
              {
                rowIndex -= 1;
                drawPlayerOneBoard(paramGraphics);
                rowIndex += 1;
              }
              setRowOffsets(73);
              drawPlayerTwoBoard(paramGraphics);
            }
            // The ball icons sit 73 pixels apart, like the boards. The strip uses a 27-pixel
            // stride with 26-pixel cells, so set 2 starts at x 54.
            drawImageClipped(paramGraphics, 7, 47, images[24], ballSetA * 27, 0, 26, 25);
            drawImageClipped(paramGraphics, 7, 120, images[24], ballSetB * 27, 0, 26, 25);
          }
          else
          {
            if (activePlayer == 1)
            {
              setRowOffsets(0);
              drawPlayerTwoBoard(paramGraphics);
              setRowOffsets(73);
              rowIndex -= 1;
              drawPlayerOneBoard(paramGraphics);
              rowIndex += 1;
            }
            else
            {
              setRowOffsets(0);
              if ((colIndex == 9) && ((rowIndex == 0) || (rowIndex == 9)))
              {
                drawPlayerTwoBoard(paramGraphics);
              }
              else
              {
                colIndex -= 1;
                drawPlayerTwoBoard(paramGraphics);
                colIndex += 1;
              }
              setRowOffsets(73);
              drawPlayerOneBoard(paramGraphics);
            }
            drawImageClipped(paramGraphics, 7, 47, images[24], ballSetB * 27, 0, 26, 25);
            drawImageClipped(paramGraphics, 7, 120, images[24], ballSetA * 27, 0, 26, 25);
          }
        }
        blinkFrame += 1;
        blinkFrame %= 3;
        if (activePlayer == 0)
        {
          // && binds tighter than ||. The dialog opens on either flag, or when both ball counts
          // for the row are 0.
          if ((fullRowFlagA[rowIndex] == 1) || (fullRowDeltaFlagA[rowIndex] == 1) || (ballsLeft1[rowIndex] == 0) && (bonus1[rowIndex] == 0))
          {
            dialogState = 0;
            gamePhase = 9;
          }
        }
        else if ((ballXs[colIndex] == 1) || (ballYs[colIndex] == 1) || (ballsLeft2[colIndex] == 0) && (bonus2[colIndex] == 0))
        {
          dialogState = 0;
          gamePhase = 9;
        }
        actionTimer = 5;
        break;
      case 9:
        if (activePlayer == 0)
        {
          // dialogState is set only after playMusic returns. If playMusic throws, dialogState
          // stays 0 and the sound is tried again on the next frame.
          if (((fullRowFlagA[rowIndex] == 1) || (fullRowDeltaFlagA[rowIndex] == 1)) && (dialogState == 0))
            try
            {
              playMusic(2);
              dialogState = 1;
            }
            catch (Exception localException1)
            {
            }
        }
        else if (((ballXs[colIndex] == 1) || (ballYs[colIndex] == 1)) && (dialogState == 0))
          try
          {
            playMusic(2);
            dialogState = 1;
          }
          catch (Exception localException2)
          {
          }
        if (activePlayer == 0)
          drawLeftPanel(paramGraphics);
        else
          drawRightPanel(paramGraphics);
        break;
      case 11:
        if (laneTicks == 1)
        {
          drawBackground(paramGraphics);
          laneTicks = 0;
        }
        drawImageClipped(paramGraphics, 67, 19, backBuffer, 67, 19, 41, 26);
        drawStatusBar(paramGraphics);
        if (updateAction(paramGraphics, 3) == 1)
          return;
        drawBanner(paramGraphics, actionCounter);
        actionCounter += 2;
        // Starting from 0, phase 11 draws 0..6 and then 8. Phase 12 takes it to 6 and phase 13
        // back to 8, and then phase 2 counts down to 0, giving a short dip before the count-down.
        if (actionCounter > 6)
        {
          drawImageClipped(paramGraphics, 67, 19, backBuffer, 67, 19, 41, 26);
          drawStatusBar(paramGraphics);
          drawBanner(paramGraphics, actionCounter);
          gamePhase = 12;
        }
        break;
      case 12:
        drawImageClipped(paramGraphics, 67, 19, backBuffer, 67, 19, 41, 26);
        drawStatusBar(paramGraphics);
        if (updateAction(paramGraphics, 3) == 1)
          return;
        actionCounter -= 2;
        drawBanner(paramGraphics, actionCounter);
        gamePhase = 13;
        break;
      case 13:
        drawImageClipped(paramGraphics, 67, 19, backBuffer, 67, 19, 41, 26);
        drawStatusBar(paramGraphics);
        if (updateAction(paramGraphics, 3) == 1)
          return;
        actionCounter += 2;
        drawBanner(paramGraphics, actionCounter);
        gamePhase = 2;
        break;
      case 15:
        if (laneTicks == 1)
        {
          drawBackground(paramGraphics);
          laneTicks = 0;
        }
        if (mode == 2)
          mode = 0;
        drawImageClipped(paramGraphics, 67, 19, backBuffer, 67, 19, 41, 26);
        drawStatusBar(paramGraphics);
        if (updateAction(paramGraphics, 7) == 1)
          return;
        drawBanner(paramGraphics, actionCounter);
        actionCounter += 2;
        if (actionCounter > 10)
        {
          drawImageClipped(paramGraphics, 67, 19, backBuffer, 67, 19, 41, 26);
          drawStatusBar(paramGraphics);
          drawBanner(paramGraphics, actionCounter);
          gamePhase = 16;
        }
        break;
      case 16:
        drawImageClipped(paramGraphics, 67, 19, backBuffer, 67, 19, 41, 26);
        if (updateAction(paramGraphics, 7) == 1)
          return;
        actionCounter -= 2;
        drawBanner(paramGraphics, actionCounter);
        if (actionCounter < 2)
        {
          drawImageClipped(paramGraphics, 67, 19, backBuffer, 67, 19, 41, 26);
          drawStatusBar(paramGraphics);
          actionCounter = 0;
          gamePhase = 7;
        }
        break;
      case 40:
        drawImageClipped(paramGraphics, 0, canvasHeight - 112, backBuffer, 0, canvasHeight - 112, canvasWidth, 112);
        // ballVisible runs 1,2,3,4 across frames, choosing standing frames at source x 0 and 65
        // and then throwing frames at x 0 and 74. The x offsets (36, 46, 42) differ so that each
        // sprite width stays aligned with ballX2. At 5 the phase moves to 41.
        switch (ballVisible)
        {
          case 1:
            drawBall(paramGraphics, 0, 35, ballX2, 145);
            switch (activePlayer == 0 ? ballSetA : ballSetB)
            {
              case 0:
                drawImageClipped(paramGraphics, ballX2 - 36, canvasHeight - 88, images[35], 0, 0, 64, 88);
                break;
              case 1:
                drawImageClipped(paramGraphics, ballX2 - 36, canvasHeight - 88, images[37], 0, 0, 64, 88);
                break;
              case 2:
                drawImageClipped(paramGraphics, ballX2 - 36, canvasHeight - 88, images[43], 0, 0, 64, 88);
                break;
              case 3:
                drawImageClipped(paramGraphics, ballX2 - 36, canvasHeight - 88, images[45], 0, 0, 64, 88);
                break;
            }
            break;
          case 2:
            switch (activePlayer == 0 ? ballSetA : ballSetB)
            {
              case 0:
                drawImageClipped(paramGraphics, ballX2 - 36, canvasHeight - 88, images[35], 65, 0, 64, 88);
                break;
              case 1:
                drawImageClipped(paramGraphics, ballX2 - 36, canvasHeight - 88, images[37], 65, 0, 64, 88);
                break;
              case 2:
                drawImageClipped(paramGraphics, ballX2 - 36, canvasHeight - 88, images[43], 65, 0, 64, 88);
                break;
              case 3:
                drawImageClipped(paramGraphics, ballX2 - 36, canvasHeight - 88, images[45], 65, 0, 64, 88);
                break;
            }
            break;
          case 3:
            switch (activePlayer == 0 ? ballSetA : ballSetB)
            {
              case 0:
                drawImageClipped(paramGraphics, ballX2 - 46, canvasHeight - 88, images[36], 0, 0, 74, 88);
                break;
              case 1:
                drawImageClipped(paramGraphics, ballX2 - 46, canvasHeight - 88, images[38], 0, 0, 74, 88);
                break;
              case 2:
                drawImageClipped(paramGraphics, ballX2 - 46, canvasHeight - 88, images[44], 0, 0, 74, 88);
                break;
              case 3:
                drawImageClipped(paramGraphics, ballX2 - 46, canvasHeight - 88, images[46], 0, 0, 74, 88);
                break;
            }
            break;
          default:
            switch (activePlayer == 0 ? ballSetA : ballSetB)
            {
              case 0:
                drawImageClipped(paramGraphics, ballX2 - 42, canvasHeight - 88, images[36], 74, 0, 71, 88);
                break;
              case 1:
                drawImageClipped(paramGraphics, ballX2 - 42, canvasHeight - 88, images[38], 74, 0, 71, 88);
                break;
              case 2:
                drawImageClipped(paramGraphics, ballX2 - 42, canvasHeight - 88, images[44], 74, 0, 71, 88);
                break;
              case 3:
                drawImageClipped(paramGraphics, ballX2 - 42, canvasHeight - 88, images[46], 74, 0, 71, 88);
            }
        }
        ballVisible += 1;
        if (ballVisible == 5)
          gamePhase = 41;
        break;
      case 41:
        drawStatusBar(paramGraphics);
        drawTrajectory(paramGraphics);
        int i1 = activePlayer == 0 ? ballSetA : ballSetB;
        switch (i1)
        {
          case 0:
            drawImageClipped(paramGraphics, ballX2 - 42, canvasHeight - 88, images[36], 74, 0, 71, 88);
            break;
          case 1:
            drawImageClipped(paramGraphics, ballX2 - 42, canvasHeight - 88, images[38], 74, 0, 71, 88);
            break;
          case 2:
            drawImageClipped(paramGraphics, ballX2 - 42, canvasHeight - 88, images[44], 74, 0, 71, 88);
            break;
          case 3:
            drawImageClipped(paramGraphics, ballX2 - 42, canvasHeight - 88, images[46], 74, 0, 71, 88);
        }
        // cellIndex counts down one row per frame. The ball has arrived once column 1 drops to 40
        // or below, so a row within the table must reach that before cellIndex would fall below 0.
        if (cellTable[cellIndex][1] <= 40)
        {
          if (mode == 0)
          {
            mode = 1;
            // Row index 9 is the last frame and goes to phase 55, which keeps per-ball counts.
            // Earlier rows go to phase 5 after the first ball (mode 0→1) and to phase 6 after the
            // second (mode 1→2).
            if (activePlayer == 0)
            {
              if (rowIndex < 9)
                gamePhase = 5;
              else
                gamePhase = 55;
            }
            else if (colIndex < 9)
              gamePhase = 5;
            else
              gamePhase = 55;
          }
          else if (mode == 1)
          {
            mode = 2;
            if (activePlayer == 0)
            {
              if (rowIndex < 9)
                gamePhase = 6;
              else
                gamePhase = 55;
            }
            else if (colIndex < 9)
              gamePhase = 6;
            else
              gamePhase = 55;
          }
          // The sound in phases 5, 6 and 55 plays only while dialogHeight is 1, and at most 3
          // times, because bonusTicks is reset just below.
          dialogHeight = 0;
          animTicks = 0;
        }
        bonusTicks = 0;
        cellIndex -= 1;
        break;
      case 55:
        render(paramGraphics);
        animTicks += 1;
        if ((dialogHeight == 1) && (bonusTicks < 3))
        {
          bonusTicks += 1;
          playMusic(3);
        }
        if (animTicks >= 6)
        {
          animTicks = 0;
          // Counts the slots at 1..10 with activeSlots > 0. Index 0 is never counted.
          for (int i2 = 10; i2 >= 1; i2--)
            if (activeSlots[i2] > 0)
              i += 1;
          if (activePlayer == 0)
          {
            if (gameMode2 == 1)
              ballsLeft1[rowIndex] = i;
            else if (gameMode2 == 2)
              bonus1[rowIndex] = i;
            else if (gameMode2 == 12)
              bonus1[rowIndex] = (i - ballsLeft1[rowIndex]);
            else if (gameMode2 == 3)
              pieceCountsC1[rowIndex] = i;
            else if (gameMode2 == 13)
              pieceCountsC1[rowIndex] = (i - bonus1[rowIndex]);
          }
          else if (gameMode2 == 1)
            ballsLeft2[colIndex] = i;
          else if (gameMode2 == 2)
            bonus2[colIndex] = i;
          else if (gameMode2 == 12)
            bonus2[colIndex] = (i - ballsLeft2[colIndex]);
          else if (gameMode2 == 3)
            colTotalC[colIndex] = i;
          else if (gameMode2 == 13)
            colTotalC[colIndex] = (i - bonus2[colIndex]);
          for (int i3 = 0; i3 <= 10; i3++)
          {
            countA[i3] = 0;
            ballScores[i3] = 0;
            countC[i3] = 0;
            countD[i3] = 0;
            lastFrameBalls[i3] = 4;
            frameBallLimits[i3] = 4;
          }
          laneTicks = 1;
          // The selector is inverted: case 1 handles activePlayer 0 and case 0 handles the other
          // player. Swapping the ternary would cross the two players' score arrays.
          switch (activePlayer == 0 ? 1 : 0)
          {
            case 1:
              switch (gameMode2)
              {
                // gameMode2 sequences the balls of the last row. 1 is the first ball. All ten
                // leads to 2, a fresh rack; otherwise it leads to 12, the same rack. 2 and 12 are
                // the second ball. All ten, or a pair summing to ten, leads to 3, the third ball
                // on a fresh rack; otherwise play goes on to 13 or ends at 4. 13 and 3 always end
                // at 4.
                case 1:
                  if (ballsLeft1[rowIndex] == 10)
                  {
                    fullRowFlagA[rowIndex] = 1;
                    gameMode2 = 2;
                    mode = 2;
                    gamePhase = 15;
                  }
                  else
                  {
                    gameMode2 = 12;
                    gamePhase = 11;
                  }
                  break;
                case 12:
                  if (ballsLeft1[rowIndex] + bonus1[rowIndex] == 10)
                  {
                    fullRowDeltaFlagA[rowIndex] = 1;
                    gameMode2 = 3;
                    mode = 2;
                    gamePhase = 15;
                  }
                  else
                  {
                    fullRowDeltaFlagA[rowIndex] = 0;
                    gameMode2 = 4;
                    mode = 2;
                    gamePhase = 15;
                  }
                  break;
                case 2:
                  if (bonus1[rowIndex] == 10)
                  {
                    fullRowFlagA[rowIndex] = 1;
                    gameMode2 = 3;
                    mode = 2;
                    gamePhase = 15;
                  }
                  else
                  {
                    fullRowFlagA[rowIndex] = 0;
                    gameMode2 = 13;
                    gamePhase = 11;
                  }
                  break;
                case 13:
                  if (bonus1[rowIndex] + pieceCountsC1[rowIndex] == 10)
                  {
                    fullRowDeltaFlagA[rowIndex] = 1;
                  }
                  else
                  {
                    fullRowDeltaFlagA[rowIndex] = 0;
                  }
                  gameMode2 = 4;
                  mode = 2;
                  gamePhase = 15;
                  break;
                case 3:
                  if (pieceCountsC1[rowIndex] == 10)
                  {
                    fullRowFlagA[rowIndex] = 1;
                  }
                  else
                  {
                    fullRowFlagA[rowIndex] = 0;
                    fullRowDeltaFlagA[rowIndex] = 0;
                  }
                  gameMode2 = 4;
                  mode = 2;
                  gamePhase = 15;
                  break;
              }
              break;
            case 0:
            default:
              switch (gameMode2)
              {
                case 1:
                  if (ballsLeft2[colIndex] == 10)
                  {
                    ballXs[colIndex] = 1;
                    gameMode2 = 2;
                    mode = 2;
                    gamePhase = 15;
                  }
                  else
                  {
                    gameMode2 = 12;
                    gamePhase = 11;
                  }
                  break;
                case 12:
                  if (ballsLeft2[colIndex] + bonus2[colIndex] == 10)
                  {
                    ballYs[colIndex] = 1;
                    gameMode2 = 3;
                    mode = 2;
                    gamePhase = 15;
                  }
                  else
                  {
                    ballYs[colIndex] = 0;
                    gameMode2 = 4;
                    mode = 2;
                    gamePhase = 15;
                  }
                  break;
                case 2:
                  if (bonus2[colIndex] == 10)
                  {
                    ballXs[colIndex] = 1;
                    gameMode2 = 3;
                    mode = 2;
                    gamePhase = 15;
                  }
                  else
                  {
                    ballXs[colIndex] = 0;
                    gameMode2 = 13;
                    gamePhase = 11;
                  }
                  break;
                case 13:
                  if (bonus2[colIndex] + colTotalC[colIndex] == 10)
                  {
                    ballYs[colIndex] = 1;
                  }
                  else
                  {
                    ballYs[colIndex] = 0;
                  }
                  gameMode2 = 4;
                  mode = 2;
                  gamePhase = 15;
                  break;
                case 3:
                  if (colTotalC[colIndex] == 10)
                  {
                    ballXs[colIndex] = 1;
                  }
                  else
                  {
                    ballXs[colIndex] = 0;
                    ballYs[colIndex] = 0;
                  }
                  gameMode2 = 4;
                  mode = 2;
                  gamePhase = 15;
              }
          }
        }
        break;
    }
  }

  private void drawBackground(Graphics paramGraphics)
  {
    // When backBuffer is null, nothing is drawn.
    if (backBuffer != null)
      drawImageClipped(paramGraphics, 0, 0, backBuffer, 0, 0, canvasWidth, canvasHeight);
  }

  private void drawSlots(Graphics paramGraphics)
  {
    paramGraphics.drawImage(images[7], 128, 10, anchor);
    // The slot arrays are read at indices 1..10, and index 0 is never drawn.
    for (int i = 10; i >= 1; i--)
      paramGraphics.drawImage(images[8], frameRights[i], frameHeights[i], anchor);
  }

  private void drawActiveSlots(Graphics paramGraphics)
  {
    paramGraphics.drawImage(images[7], 128, 10, anchor);
    // Only slots whose activeSlots entry is 0 are drawn.
    for (int i = 10; i >= 1; i--)
      if (activeSlots[i] == 0)
        paramGraphics.drawImage(images[8], frameRights[i], frameHeights[i], anchor);
  }

  // Draws the top bar; which parts appear depends on the current phase and slot state.
  private void drawStatusBar(Graphics paramGraphics)
  {
    int j = 0;
    for (int i = 10; i >= 1; i--)
      if (activeSlots[i] > 0)
        j = 1;
    // With no slot above 0, the full bar is drawn whatever the phase.
    if (j == 0)
    {
      paramGraphics.drawImage(images[5], canvasWidth / 2, 22, textAnchor);
      drawSlots(paramGraphics);
    }
    else
    {
      if (gamePhase == 1)
      {
        paramGraphics.drawImage(images[5], canvasWidth / 2, 22, textAnchor);
        drawSlots(paramGraphics);
        return;
      }
      if ((gamePhase == 2) || (gamePhase == 3) || (gamePhase == 4) || (gamePhase == 41) || (gamePhase == 11))
      {
        // Before the first ball (mode 0) or after a rack ends (mode 2), the full bar is shown.
        // Between the balls of a rack, only the remaining slots are shown.
        if ((mode == 0) || (mode == 2))
        {
          paramGraphics.drawImage(images[5], canvasWidth / 2, 22, textAnchor);
          drawSlots(paramGraphics);
          return;
        }
        for (int i = 10; i >= 1; i--)
          if (activeSlots[i] == 0)
            paramGraphics.drawImage(images[4], cardXs[i], cardYs[i], anchor);
        drawActiveSlots(paramGraphics);
      }
      else if ((gamePhase != 12) && (gamePhase != 13))
      {
        if (gamePhase == 15)
        {
          for (int i = 10; i >= 1; i--)
            if (activeSlots[i] == 0)
              paramGraphics.drawImage(images[4], cardXs[i], cardYs[i], anchor);
          drawActiveSlots(paramGraphics);
        }
        else if (gamePhase == 16)
        {
          drawActiveSlots(paramGraphics);
        }
      }
      else
      {
        for (int i = 10; i >= 1; i--)
          if (activeSlots[i] == 0)
            paramGraphics.drawImage(images[4], cardXs[i], gamePhase == 12 ? cardYs[i] - 2 : cardYs[i], anchor);
        drawActiveSlots(paramGraphics);
      }
    }
  }
}
