/*
 * Moves the game state between devices as a text code. exportSave reads the game view's fields in
 * a fixed order and joins them with ';' behind a leading version field "1". It scrambles that text
 * with encode and hands it to the system share chooser. showPasteDialog stores a pasted code in
 * pastedCode; importSave decodes it, splits it into the tokens field and, once the player
 * confirms, applyState writes the fields back in the same order. Import reads purely by position,
 * so exportSave and applyState must keep an identical field order, including the placeholder zero
 * slots.
 */
package app.bignum;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.InputType;
import android.widget.EditText;

import example.de.schrotttonne.GameView;
import example.de.schrotttonne.MainActivity;
import example.de.schrotttonne.R;

public class SaveTransfer
{
    /**
     * Fields of the last decoded code. They are kept on the object because the confirm callback in
     * importSave runs later and passes them to applyState.
     */
    String [] tokens;
    /**
     * Raw text from the paste dialog. importSave reads only this field, so it must be set before
     * importSave is called.
     */
    String pastedCode = "";

    /**
     * Supplies the game view whose fields are saved and restored, the string resources, and the
     * context for dialogs and intents.
     */
    MainActivity activity;

    public SaveTransfer(MainActivity activity)
    {
        this.activity = activity;
    }

    // Reads the code two letters at a time from the end and maps each token back to its character.
    private String decode(String save)
    {
        String ret = "";
        int len = save.length();
        int i,j;
        String tmp1,tmp2;
        String tmp3;

        String [] TOKENS_1 = {"o0","h4","sd","GD","Ft","Kd","oO","zZ","fG","vQ"};
        String [] TOKENS_2 = {"wJ","bt","FB","7f","j2","Pd","Oo","oR","sA","NK"};
        String [] TOKENS_3 = {"kl","DS","jA","o4","Th","Uo","Lk","Zt","Lb","Xz"};
        String [] TOKENS_4 = {"DH","er","3d","tG","0k","dR","Pn","iP","wS","WB"};
        String [] TOKENS_5 = {"aB","uo","i5","pO","Zi","oC","Tz","Nm","Sf","Np"};
        String [] TOKENS_6 = {"mB","oP","mn","DF","7H","gh","wQ","0b","cR","wn"};
        String [] TOKENS_7 = {"kS","Ui","RC","bE","nm","eR","qB","wt","mE","cO"};
        String [] TOKENS_8 = {"yg","jK","l6","rV","IK","JK","bN","vB","Io","Qx"};
        String [] TOKENS_9 = {"xi","vW","fH","ZG","8u","Xt","Nb","Ua","aG","jB"};

        String [] TOKENS_SEPARATOR = {"vD","Ej","4h","bI","ec","Ka","rE","Od","lF","pG","O9","ui","sD","zN","iU",
                "gH","tZ","Qr","gf","nM","gG","tH","qW","zT","Kj"};
        String [] TOKENS_0 = {"hU","oi","Ed","wV","HD","jF","uZ","rZ","h0","qF","As","Rt","zU","iK","Vc",
                "Mn","hj","dD","bV","aR","Bv","rT","zi","Qn","aE"};

        String [] TOKENS_POINT = {"gO","hT","jP","lO","pR","hA","hg","aa","mm","Ln"};

        // Pairs are taken from the end backwards, which undoes the reversal done by encode. With
        // an odd length the loop stops at i=1, so the first character is never read. Example:
        // encoding "10;" writes the ';' token, then the '0' token, then the '1' token; reading
        // here starts with the last pair, giving "1", then "0", then ";".
        for(i=len-1;i>0;i-=2)
        {
            tmp1 = ""+save.charAt(i-1);
            tmp2 = ""+save.charAt(i);
            tmp3 = tmp1+tmp2;

            // Each pair is compared with every entry of every table, so the column that encode
            // picked with its counters does not matter here. A pair matching no entry adds
            // nothing, so damaged input yields shorter text that the field-count check in
            // importSave then rejects.
            for(j=0;j<10;j++)
            {
                if(tmp3.equals(TOKENS_1[j])) ret = ret + "1";
                if(tmp3.equals(TOKENS_2[j])) ret = ret + "2";
                if(tmp3.equals(TOKENS_3[j])) ret = ret + "3";
                if(tmp3.equals(TOKENS_4[j])) ret = ret + "4";
                if(tmp3.equals(TOKENS_5[j])) ret = ret + "5";
                if(tmp3.equals(TOKENS_6[j])) ret = ret + "6";
                if(tmp3.equals(TOKENS_7[j])) ret = ret + "7";
                if(tmp3.equals(TOKENS_8[j])) ret = ret + "8";
                if(tmp3.equals(TOKENS_9[j])) ret = ret + "9";
                if(tmp3.equals(TOKENS_POINT[j])) ret = ret + ".";
            }
            // Separator and zero tables have 25 entries, so they get their own loop; the loop
            // above stops at 10.
            for(j=0;j<25;j++)
            {
                if(tmp3.equals(TOKENS_SEPARATOR[j])) ret = ret + ";";
                if(tmp3.equals(TOKENS_0[j])) ret = ret + "0";
            }
        }

        return ret;
    }

    // Writes the text in reverse, each character as a two-letter token; separators, zeros
    // and the other characters each cycle through their own token column.
    private String encode(String save)
    {
        String ret = "";
        int i;
        char c;
        // cnt indexes the separator table and cnt2 the zero table. cnt3 is shared by digits 1 to 9
        // and the point. Each counter wraps at its table size, so indices stay in range; the 26th
        // ';' uses index 0 again.
        byte cnt=0;
        byte cnt2=0;
        byte cnt3=0;
        String [] TOKENS_1 = {"o0","h4","sd","GD","Ft","Kd","oO","zZ","fG","vQ"};
        String [] TOKENS_2 = {"wJ","bt","FB","7f","j2","Pd","Oo","oR","sA","NK"};
        String [] TOKENS_3 = {"kl","DS","jA","o4","Th","Uo","Lk","Zt","Lb","Xz"};
        String [] TOKENS_4 = {"DH","er","3d","tG","0k","dR","Pn","iP","wS","WB"};
        String [] TOKENS_5 = {"aB","uo","i5","pO","Zi","oC","Tz","Nm","Sf","Np"};
        String [] TOKENS_6 = {"mB","oP","mn","DF","7H","gh","wQ","0b","cR","wn"};
        String [] TOKENS_7 = {"kS","Ui","RC","bE","nm","eR","qB","wt","mE","cO"};
        String [] TOKENS_8 = {"yg","jK","l6","rV","IK","JK","bN","vB","Io","Qx"};
        String [] TOKENS_9 = {"xi","vW","fH","ZG","8u","Xt","Nb","Ua","aG","jB"};

        String [] TOKENS_SEPARATOR = {"vD","Ej","4h","bI","ec","Ka","rE","Od","lF","pG","O9","ui","sD","zN","iU",
                "gH","tZ","Qr","gf","nM","gG","tH","qW","zT","Kj"};
        String [] TOKENS_0 = {"hU","oi","Ed","wV","HD","jF","uZ","rZ","h0","qF","As","Rt","zU","iK","Vc",
                "Mn","hj","dD","bV","aR","Bv","rT","zi","Qn","aE"};

        String [] TOKENS_POINT = {"gO","hT","jP","lO","pR","hA","hg","aa","mm","Ln"};

        // Walking from the last character reverses the text, which decode undoes by reading pairs
        // from the end.
        for(i=save.length()-1;i>=0;i--)
        {
            c = save.charAt(i);
            if(c==';')
            {
                ret = ret + TOKENS_SEPARATOR[cnt];
                cnt++;
                if(cnt>=25) cnt=0;
            } else if(c=='0')
            {
                ret = ret + TOKENS_0[cnt2];
                cnt2++;
                if(cnt2>=25) cnt2 = 0;
            } else
            {
                if(c=='1') ret = ret + TOKENS_1[cnt3];
                if(c=='2') ret = ret + TOKENS_2[cnt3];
                if(c=='3') ret = ret + TOKENS_3[cnt3];
                if(c=='4') ret = ret + TOKENS_4[cnt3];
                if(c=='5') ret = ret + TOKENS_5[cnt3];
                if(c=='6') ret = ret + TOKENS_6[cnt3];
                if(c=='7') ret = ret + TOKENS_7[cnt3];
                if(c=='8') ret = ret + TOKENS_8[cnt3];
                if(c=='9') ret = ret + TOKENS_9[cnt3];
                if(c=='.') ret = ret + TOKENS_POINT[cnt3];

                // cnt3 advances for every character that reaches this branch. For "12", '2' is
                // read first and takes column 0, then '1' takes column 1.
                cnt3++;
                if(cnt3>=10) cnt3=0;
            }
        }
        return ret;
    }

    /**
     * Writes fields back by position, with offset advancing once per field. A
     * NumberFormatException or index error propagates to the confirm callback in importSave, which
     * reloads the saved progress; fields written before the failure stay changed until that
     * reload.
     */
    private void applyState(String [] tok)
    {
        int offset = 0,i;
        GameView g = activity.gameView;

        // The version token was already checked by importSave.
        offset++; // version token

        // The number of score digits comes from the current array length. A code made when that
        // array had a different length would shift every later field.
        for(i=0;i<g.logic.totalScore.digits.length;i++)
        {
            g.logic.totalScore.digits[i] = Long.parseLong(tok[offset]);
            offset++;
        }

        g.logic.totalHits = Integer.parseInt(tok[offset]); offset++;
        g.logic.totalClicks = Integer.parseInt(tok[offset]); offset++;

        g.logic.bonusCount = Integer.parseInt(tok[offset]); offset++;
        g.logic.bonusRounds = Integer.parseInt(tok[offset]); offset++;

        // The color index goes through the setter rather than a direct field write.
        g.logic.setColorIndex(Integer.parseInt(tok[offset])); offset++;

        g.buildingPanel.bonus2Level = Integer.parseInt(tok[offset]); offset++;
        g.buildingPanel.recyclerLevel = Integer.parseInt(tok[offset]); offset++;
        g.buildingPanel.machineLevel = Integer.parseInt(tok[offset]); offset++;
        g.buildingPanel.tonnenLevel = Integer.parseInt(tok[offset]); offset++;
        g.buildingPanel.machine2Level = Integer.parseInt(tok[offset]); offset++;
        g.buildingPanel.autoKlickLevel = Integer.parseInt(tok[offset]); offset++;
        g.buildingPanel.goldenChanceLevel = Integer.parseInt(tok[offset]); offset++;
        g.buildingPanel.bonus3Level = Integer.parseInt(tok[offset]); offset++;
        g.buildingPanel.mixedBinLevel = Integer.parseInt(tok[offset]); offset++;
        g.buildingPanel.goldenFactoryLevel = Integer.parseInt(tok[offset]); offset++;

        g.buildingPanel.redCount = Integer.parseInt(tok[offset]); offset++;
        g.buildingPanel.greenCount = Integer.parseInt(tok[offset]); offset++;
        g.buildingPanel.blueCount = Integer.parseInt(tok[offset]); offset++;
        g.buildingPanel.brownCount = Integer.parseInt(tok[offset]); offset++;
        g.buildingPanel.yellowCount = Integer.parseInt(tok[offset]); offset++;
        g.buildingPanel.purpleCount = Integer.parseInt(tok[offset]); offset++;

        g.buildingPanel.red2Count = Integer.parseInt(tok[offset]); offset++;
        g.buildingPanel.green2Count = Integer.parseInt(tok[offset]); offset++;
        g.buildingPanel.blue2Count = Integer.parseInt(tok[offset]); offset++;
        g.buildingPanel.brown2Count = Integer.parseInt(tok[offset]); offset++;
        g.buildingPanel.yellow2Count = Integer.parseInt(tok[offset]); offset++;
        g.buildingPanel.purple2Count = Integer.parseInt(tok[offset]); offset++;

        g.menu.adPanel.lastAdTime = Long.parseLong(tok[offset]); offset++;
        g.menu.adPanel.count = Integer.parseInt(tok[offset]); offset++;
        g.menu.adPanel.adsToday = Integer.parseInt(tok[offset]); offset++;
        // A stored ad time of zero is replaced by the current time.
        if(g.menu.adPanel.lastAdTime==0) g.menu.adPanel.lastAdTime = System.currentTimeMillis();

        g.menu.autoUpgradePanel.amount = Long.parseLong(tok[offset]); offset++;
        g.menu.autoUpgradePanel.colorBinLevel = Long.parseLong(tok[offset]); offset++;
        g.menu.autoUpgradePanel.goldenLevel = Long.parseLong(tok[offset]); offset++;

        // Skips the placeholder that exportSave writes as "0;" after the auto-upgrade fields.
        offset++; // unused slot
        g.buildingPanel.giftLevel = Integer.parseInt(tok[offset]); offset++;
        g.minigames.coins = Long.parseLong(tok[offset]); offset++;
        g.menu.scrapYard.level = Long.parseLong(tok[offset]); offset++;
        g.menu.scrapYard.levelRests = Long.parseLong(tok[offset]); offset++;
        // Column-outer, row-inner nesting, matching the order exportSave uses.
        for(int xx=0;xx<g.menu.barrelGame.GRID_COLUMNS;xx++) {
            for(int yy=0;yy<g.menu.barrelGame.GRID_ROWS;yy++) {
                g.menu.barrelGame.barrelGrid[xx][yy] = Long.parseLong(tok[offset]); offset++;
            }
        }
        g.menu.barrelGame.money = Long.parseLong(tok[offset]); offset++;
        g.menu.barrelGame.maxBarrel = Long.parseLong(tok[offset]); offset++;
        g.menu.barrelGame.fasterSpawnLevel = Long.parseLong(tok[offset]); offset++;
        g.menu.barrelGame.betterBarrelsLevel = Long.parseLong(tok[offset]); offset++;
        g.menu.barrelGame.autoUpgradeLevel = Long.parseLong(tok[offset]); offset++;
        g.menu.scrapYard.goldenLevel = Long.parseLong(tok[offset]); offset++;
        g.menu.scrapYard.goldenRests = Long.parseLong(tok[offset]); offset++;

        g.menu.legendaryPanel.scrap = Long.parseLong(tok[offset]); offset++;
        g.menu.legendaryPanel.level1 = Long.parseLong(tok[offset]); offset++;
        g.menu.legendaryPanel.level2 = Long.parseLong(tok[offset]); offset++;
        g.menu.legendaryPanel.level3 = Long.parseLong(tok[offset]); offset++;

        // Two placeholders, matching the two "0;" fields written after the legendary levels.
        offset++; // unused slot
        offset++; // unused slot
        g.factoryScreen.recycler.item1 = Integer.parseInt(tok[offset]); offset++;
        g.factoryScreen.recycler.item2 = Integer.parseInt(tok[offset]); offset++;
        g.factoryScreen.recycler.item3 = Integer.parseInt(tok[offset]); offset++;
        g.factoryScreen.goldenFactory.boostPercent = Long.parseLong(tok[offset]); offset++;
        g.factoryScreen.goldenFactory.pendingGolden = Long.parseLong(tok[offset]); offset++;

        // A fixed 50 achievement flags; only the value 1 sets a flag true.
        for(i=0;i<50;i++)
        {
            int tmp = Integer.parseInt(tok[offset]);
            g.menu.achievements.flags[i] = tmp==1;
            offset++;
        }

        g.minigames.wheel.taps = Integer.parseInt(tok[offset]); offset++;
        g.minigames.wheel.highScore = Float.parseFloat(tok[offset]); offset++;
        g.minigames.tap.taps = Integer.parseInt(tok[offset]); offset++;
        g.minigames.tap.highScore = Integer.parseInt(tok[offset]); offset++;

        // Skips the eight zero placeholders that follow the tap high score.
        offset+=8;

        // The entry count comes from the code, not from g.minigames.count; the loop writes the
        // unlocked and playCounts arrays at indices below it.
        int cnt = Integer.parseInt(tok[offset]); offset++;

        for(i=0;i<cnt;i++)
        {
            int tmp = Integer.parseInt(tok[offset]); offset++;
            g.minigames.unlocked[i] = tmp==1;
            g.minigames.playCounts[i] = Integer.parseInt(tok[offset]); offset++;
        }

        int tmp = Integer.parseInt(tok[offset]); offset++;
        g.menu.options.soundEnabled = tmp==1;

        tmp = Integer.parseInt(tok[offset]); offset++;
        g.menu.options.compactNumbersEnabled = tmp==1;
        // Passes the compact-number setting to LargeNumber's formatting.
        LargeNumber.setAbbreviate(g.menu.options.compactNumbersEnabled);

        // Skips four placeholders. The tutorial flag is the last field.
        offset += 4;
        // A parse failure here leaves the previous tutorial value instead of aborting the import;
        // that value is still passed to Tutorial below.
        try {
            tmp = Integer.parseInt(tok[offset]);
            g.menu.options.tutorialSeen = tmp==1;
        } catch (Exception e) {
            e.printStackTrace();
        }
        Tutorial.setTutorialSeen(g.menu.options.tutorialSeen);

        // After loading, the options menu is closed and the view returns to screen mode 0 with the
        // first bottom-bar entry selected.
        g.menu.options.open = false;

        g.screenMode = 0;
        g.bottomBar.selected = 0;
    }

    /**
     * Prints the code to standard output, then offers it as a plain-text ACTION_SEND. The app name
     * string is the subject, and the chooser title is the saveExport string plus "...".
     */
    private void shareText(String txt)
    {
        System.out.println("SAVE!");
        System.out.println(txt);

        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, activity.gameView.getResources().getString(R.string.app_name2));
        shareIntent.putExtra(Intent.EXTRA_TEXT, txt);
        // If no app can take the intent, the exception is swallowed and nothing is shown.
        try
        {
            activity.startActivity(Intent.createChooser(shareIntent, activity.gameView.getResources().getString(R.string.saveExport)+"..."));
        } catch (ActivityNotFoundException ex)
        {
        }
    }

    public void exportSave()
    {
        String s = "";
        int i;
        GameView g = activity.gameView;

        // Version field; importSave accepts only codes whose first field is "1".
        s += "1;";

        // Score digits are written in array order, one field each.
        for(i=0;i<g.logic.totalScore.digits.length;i++) s += g.logic.totalScore.digits[i]+";";

        s += g.logic.totalHits+";";
        s += g.logic.totalClicks+";";

        s += g.logic.bonusCount+";";
        s += g.logic.bonusRounds+";";

        s += g.logic.getColorIndex()+";";

        s += g.buildingPanel.bonus2Level+";";
        s += g.buildingPanel.recyclerLevel+";";
        s += g.buildingPanel.machineLevel+";";
        s += g.buildingPanel.tonnenLevel+";";
        s += g.buildingPanel.machine2Level+";";
        s += g.buildingPanel.autoKlickLevel+";";
        s += g.buildingPanel.goldenChanceLevel+";";
        s += g.buildingPanel.bonus3Level+";";
        s += g.buildingPanel.mixedBinLevel+";";
        s += g.buildingPanel.goldenFactoryLevel+";";

        s += g.buildingPanel.redCount+";";
        s += g.buildingPanel.greenCount+";";
        s += g.buildingPanel.blueCount+";";
        s += g.buildingPanel.brownCount+";";
        s += g.buildingPanel.yellowCount+";";
        s += g.buildingPanel.purpleCount+";";

        s += g.buildingPanel.red2Count+";";
        s += g.buildingPanel.green2Count+";";
        s += g.buildingPanel.blue2Count+";";
        s += g.buildingPanel.brown2Count+";";
        s += g.buildingPanel.yellow2Count+";";
        s += g.buildingPanel.purple2Count+";";

        s += g.menu.adPanel.lastAdTime+";";
        s += g.menu.adPanel.count+";";
        s += g.menu.adPanel.adsToday+";";

        s += g.menu.autoUpgradePanel.amount+";";
        s += g.menu.autoUpgradePanel.colorBinLevel+";";
        s += g.menu.autoUpgradePanel.goldenLevel+";";

        // Placeholder slot that applyState skips.
        s += "0;";

        s += g.buildingPanel.giftLevel+";";
        s += g.minigames.coins+";";
        s += g.menu.scrapYard.level+";";
        s += g.menu.scrapYard.levelRests+";";
        for(int xx=0;xx<g.menu.barrelGame.GRID_COLUMNS;xx++) {
            for(int yy=0;yy<g.menu.barrelGame.GRID_ROWS;yy++) {
                s += g.menu.barrelGame.barrelGrid[xx][yy]+";";
            }
        }
        s += g.menu.barrelGame.money+";";
        s += g.menu.barrelGame.maxBarrel+";";
        s += g.menu.barrelGame.fasterSpawnLevel+";";
        s += g.menu.barrelGame.betterBarrelsLevel+";";
        s += g.menu.barrelGame.autoUpgradeLevel+";";
        s += g.menu.scrapYard.goldenLevel+";";
        s += g.menu.scrapYard.goldenRests+";";

        s += g.menu.legendaryPanel.scrap+";";
        s += g.menu.legendaryPanel.level1+";";
        s += g.menu.legendaryPanel.level2+";";
        s += g.menu.legendaryPanel.level3+";";

        // Two placeholder slots that applyState skips with two increments.
        s += "0;";
        s += "0;";

        s += g.factoryScreen.recycler.item1+";";
        s += g.factoryScreen.recycler.item2+";";
        s += g.factoryScreen.recycler.item3+";";
        s += g.factoryScreen.goldenFactory.boostPercent+";";
        s += g.factoryScreen.goldenFactory.pendingGolden+";";

        // Booleans are written as 1 or 0; applyState maps only 1 back to true.
        for(i=0;i<50;i++)
            s += (g.menu.achievements.flags[i]?1:0)+";";

        s += g.minigames.wheel.taps+";";
        s += g.minigames.wheel.highScore+";";
        s += g.minigames.tap.taps+";";
        s += g.minigames.tap.highScore+";";
        // Eight placeholder slots that applyState skips with offset+=8.
        s += "0;";
        s += "0;";
        s += "0;";
        s += "0;";
        s += "0;";
        s += "0;";
        s += "0;";
        s += "0;";

        // The count comes before the pairs so applyState knows how many unlocked/playCount pairs
        // to read.
        s += g.minigames.count+";";

        for(i=0;i<g.minigames.count;i++)
        {
            s += (g.minigames.unlocked[i]?1:0)+";";
            s += g.minigames.playCounts[i]+";";
        }

        s += (g.menu.options.soundEnabled?1:0)+";";
        s += (g.menu.options.compactNumbersEnabled?1:0)+";";

        // Four placeholder slots that applyState skips with offset += 4.
        s += "0;";
        s += "0;";
        s += "0;";
        s += "0;";

        // Last field without a trailing ';', so split in importSave yields no empty final field.
        s += (g.menu.options.tutorialSeen?1:0);

        // The plain text is scrambled before sharing; only decode turns it back into fields.
        String save = encode(s);
        shareText(save);
    }

    public void showPasteDialog()
    {
        // Reset before each dialog so an earlier paste is not reused.
        pastedCode = "";

        AlertDialog.Builder alert = new AlertDialog.Builder(activity);

        alert.setTitle(activity.gameView.getResources().getString(R.string.pasteCode));

        final EditText input = new EditText(activity);
        input.setInputType(InputType.TYPE_CLASS_TEXT);

        alert.setView(input);

        alert.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                // The text is copied into the field first because importSave takes no argument and
                // reads pastedCode.
                pastedCode = input.getText().toString();

                // Any exception thrown by importSave is only printed.
                try
                {
                    importSave();
                } catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        });

        alert.setNegativeButton(activity.gameView.getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.cancel();
            }
        });

        alert.show();
    }

    public void importSave()
    {
        String dec = decode(pastedCode);
        // Splitting on ';' drops trailing empty strings, so a code ending in separators gets fewer
        // fields.
        tokens = dec.split(";");

        AlertDialog.Builder alert;

        // Only codes with exactly 193 fields and version "1" reach the confirm dialog. Everything
        // else, including undecodable text, gets the error dialog.
        if(tokens.length==193&&tokens[0].equals("1"))
        {
            alert = new AlertDialog.Builder(activity);

            alert.setTitle(activity.gameView.getResources().getString(R.string.schrotten2)+"?");

            alert.setMessage(activity.gameView.getResources().getString(R.string.importQuestion));

            alert.setPositiveButton(activity.gameView.getResources().getString(R.string.yes), new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int whichButton)
                {
                    try
                    {
                        activity.gameView.saveProgress(activity); // kept to be loaded back if the code fails
                        applyState(tokens);
                    } catch (Exception e)
                    {
                        e.printStackTrace();
                        // Restores the progress saved just before applyState, which undoes fields
                        // already overwritten, then reports the failure.
                        activity.gameView.loadProgress(activity);
                        new AlertDialog.Builder(activity).setTitle(activity.gameView.getResources().getString(R.string.error)+"!")
                                .setMessage(activity.gameView.getResources().getString(R.string.importFailed)).setNeutralButton("Ok", null).show();
                    }
                }
            });

            alert.setNegativeButton(activity.gameView.getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int whichButton) {
                    dialog.cancel();
                }
            });
        } else
        {
            // Rejected codes change nothing in the game state.
            alert = new AlertDialog.Builder(activity);

            alert.setTitle(activity.gameView.getResources().getString(R.string.error)+"!");

            alert.setMessage(activity.gameView.getResources().getString(R.string.importFailed));

            alert.setNeutralButton("Ok", new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int whichButton)
                {
                }
            });
        }

        // Both branches build a dialog into alert; this single call shows whichever one was built.
        alert.show();
    }
}
