package obdeza.org.com.ff14alarm.util;

import java.util.Calendar;
import java.util.TimeZone;

/**
 * One Eorzea day lasts 70 real minutes (4200 s). The two factors are 4200/86400 and 86400/4200.
 */
public class EtTime {

    public static final int EORZEA_DAY_MIN = 70;
    public static final int EORZEA_DAY_SEC = EORZEA_DAY_MIN * 60;
    public static final int REAL_DAY_SEC = 24 * 60 * 60;
    public static final int REAL_1_SEC = 21;
    public static final float EORZEA_TO_REAL = 0.04861111F;
    public static final float REAL_TO_EORZEA = 20.57143F;



    /**
     * @return 現時点でのエオルゼア時刻(秒)
     */
    public static int getCurrentGameTime() {
        //基準時刻 2010/07/12 9:00 (UTC), an Eorzea midnight
        Calendar base = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        base.clear();
        base.set(2010, 6, 12, 9, 0);

        //現在のスマホの時間(ミリ秒)
        Calendar cnow = Calendar.getInstance(TimeZone.getDefault());

        // Real seconds elapsed since the base time.
        long realDiff = (cnow.getTimeInMillis() - base.getTimeInMillis()) / 1000;//2010/07/12からのリアル時間(秒)

        // The modulo gives 0..4199 real seconds into the current Eorzea day. Scaling gives Eorzea
        // seconds, for example 2100 becomes 43200, which is 12:00.
        return (int) (REAL_TO_EORZEA * (realDiff % EORZEA_DAY_SEC));//その時点でのエオルゼア時刻
    }

    /**
     * @return 現時点でのリアル時刻(秒)
     */
    public static int getCurrentRealTime() {
        Calendar now = Calendar.getInstance(TimeZone.getDefault());
        return (now.get(Calendar.HOUR_OF_DAY) * 60 * 60) + (now.get(Calendar.MINUTE) * 60) + (now.get(Calendar.SECOND));
    }

    /**
     * エオルゼア時間(秒)から時間のみを取得
     *
     * @param _time エオルゼア時間(秒)
     * @return エオルゼア時間(秒)の時間のみ
     */
    public static int getHour(int _time) {
        return _time / 60 / 60;
    }

    /**
     * エオルゼア時間(秒)から時を除く分を取得
     *
     * @param _time エオルゼア時間(秒)
     * @return エオルゼア時間(秒)の時を除いた分
     */
    public static int getMinute(int _time) {
        // For example 45296 gives hour 12 and minute 34.
        return (_time / 60) % 60;
    }

    /**
     * defaultとのエオルゼア時間(秒)の差分から次にアラートが鳴るリアル時刻(秒)を取得
     *
     * @param baseSec  エオルゼア時間(秒)
     * @param prefSec  エオルゼア時間(秒)
     * @param interval 差分のエオルゼア時刻(秒)
     * @return 次にアラートが鳴るリアル時刻(秒)
     */
    public static int getNextAlertTime(int baseSec, int prefSec, int interval) {
        int nextSec = prefSec + interval;
        if (nextSec < 0)//前日も含めて考慮
            nextSec += REAL_DAY_SEC;

        // After one added day, the target is assumed to lie at or after baseSec.
        if (nextSec < baseSec) {//nextSecが0-24h内で基準範囲外の場合
            nextSec += REAL_DAY_SEC;
        }

        //次の通知までの時間(エオルゼア時間)
        nextSec = nextSec - baseSec;

        //現在時刻
        Calendar now = Calendar.getInstance(TimeZone.getDefault());
        int currentSec = (now.get(Calendar.HOUR_OF_DAY) * 60 * 60) + (now.get(Calendar.MINUTE) * 60) + (now.get(Calendar.SECOND));

        // 次のアラートがなる時間 = 現在時刻 + 次の通知までの時間をリアル時間に換算したもの
        return currentSec + (int) (EORZEA_TO_REAL * nextSec);
    }

    /**
     * 次にアラートが鳴るリアル時刻(ミリ秒)を取得
     *
     * @param baseSec 現在のエオルゼア時間(秒)
     * @param prefSec 目標のエオルゼア時間(秒)
     */
    public static long getNextAlertTimeInMilli(int baseSec, int prefSec) {


        int nextSec = prefSec;
        if (prefSec < baseSec) {//nextSecが0-24h内で基準範囲外の場合
            nextSec += REAL_DAY_SEC;
        }
        nextSec = nextSec - baseSec;

        Calendar now = Calendar.getInstance(TimeZone.getDefault());
        long currentSec = now.getTimeInMillis() / 1000;
        long alertSec = currentSec + (long) (EORZEA_TO_REAL * nextSec);

        return alertSec * 1000;
    }

    /**
     * エオルゼア時間(秒)同士のオフセット時間
     *
     * @param baseSec   基準となるエオルゼア時間(秒)
     * @param offsetSec オフセットするエオルゼア時間(秒)
     * @return オフセット後のエオルゼア時間(秒)
     */
    public static int getOffsetGameTime(int baseSec, int offsetSec) {
        int newSec = baseSec + offsetSec;
        // Wraps into 0..86399 when the sum is at least -86400. For example 3600 + (-7200) gives
        // 82800 (23:00).
        if (newSec < 0)
            newSec += REAL_DAY_SEC;
        newSec = newSec % REAL_DAY_SEC;

        return newSec;
    }

    /**
     * エオルゼア時間(秒)同士の経過時間
     *
     * @param baseSec  基準となるエオルゼア時間(秒)
     * @param prefSec  引かれるエオルゼア時間(秒)
     * @return 経過時間(秒)
     */
    public static int getPastTimeGT(int baseSec, int prefSec) {
        // Raw difference with no wrapping, so it can be negative.
        return baseSec - prefSec;
    }

    /**
     * 残り時間(秒)
     *
     * @param targetSec エオルゼア時間(秒)
     * @return 残り時間(秒)
     */
    public static int getRemainTime(int targetSec, int nowTime) {
        return (int) (EORZEA_TO_REAL * getRemainTimeGT(targetSec, nowTime, 0));
    }

    /**
     * リアル時間(秒)加算で取得
     *
     * @param targetSec リアル時間(秒)
     * @param additionalSec 加算リアル時間(秒)
     * @return 残り時間(秒)
     */
    public static int getRemainTime(int targetSec, int nowTime, int additionalSec) {
        int remainTime = (int) (EORZEA_TO_REAL * getRemainTimeGT(targetSec, nowTime, additionalSec));
        // A negative result is lifted by one Eorzea day in real seconds (4200).
        if (remainTime < 0) {
            remainTime += EORZEA_DAY_SEC;
        }
        return remainTime;
    }

    /**
     * エオルゼア時間(秒)同士の目標時間
     *
     * @param targetSec 目標のエオルゼア時間(秒)
     * @param nowTime　現在のエオルゼア時間(秒)
     * @param additionalSec 加算リアル時間(秒)
     * @return 残り時間(秒)
     */
    public static int getRemainTimeGT(int targetSec, int nowTime, int additionalSec) {
        // additionalSec is added to targetSec as is, without conversion.
        int targetSecTemp = targetSec + additionalSec;
        if (targetSecTemp < 0)//前日も含めて考慮
            targetSecTemp += REAL_DAY_SEC;

        // When now equals the target, the result is a full day (86400), not 0.
        if (nowTime < targetSecTemp) {
            return targetSecTemp - nowTime;
        } else {
            return REAL_DAY_SEC + targetSecTemp - nowTime;
        }
    }

    /**
     * 時－分から、秒を取得
     *
     * @param hour   時
     * @param minute 分
     */
    public static int getSecond(int hour, int minute) {
        return (hour * 60 * 60) + (minute * 60);
    }

    /**
     * エオルゼア時間(秒)を「HH:MM」で取得
     *
     * @param _time エオルゼア時間(秒)
     * @return エオルゼア時間(HH:MM)
     */
    public static String getTimeStringHM(int _time) {
        return getTimeStringHM(_time, ":", "");
    }

    public static String getTimeStringHM(int _time, String _separatorHM, String _separatorSpace) {
        int second = _time % 60;
        int _minute = (_time - second) / 60;
        int minute = _minute % 60;
        int _hour = (_minute - minute) / 60;
        int hour = _hour % 60;

        // Seconds are dropped, for example 45296 gives "12:34".
        return String.format("%02d%s%02d%s", hour, _separatorHM, minute, _separatorSpace);
    }




    /**
     * エオルゼア時間(秒)を「HH:M:S」で取得
     *
     * @param _time エオルゼア時間(秒)
     * @return エオルゼア時間(HH:M:S)
     */
    public static String getTimeStringHMS(int _time) {
        return getTimeStringHMS(_time, ":", ":", "");
    }

    /**
     * エオルゼア時間(秒)を「HH:M:S」で取得
     *
     * @param _time エオルゼア時間(秒)
     * @return エオルゼア時間(HH:M:S)
     */
    public static String getTimeStringHMS(int _time, String _separatorDHM, String _separatorDH, String _separatorSpace) {
        int second = _time % 60;
        int _minute = (_time - second) / 60;
        int minute = _minute % 60;
        int _hour = (_minute - minute) / 60;
        int hour = _hour % 60;

        return String.format("%02d%s%02d%s%02d%s", hour, _separatorDHM, minute, _separatorDH, second, _separatorSpace);
    }

    /**
     * エオルゼア時間(秒)を「M:S」で取得
     *
     * @param _time エオルゼア時間(秒)
     * @return エオルゼア時間(M:S)
     */
    public static String getTimeStringMS(int _time) {
        return getTimeStringMS(_time, ":", "");
    }

    /**
     * エオルゼア時間(秒)を「M:S」で取得
     *
     * @param _time エオルゼア時間(秒)
     * @return エオルゼア時間(M:S)
     */
    public static String getTimeStringMS(int _time, String _separatorDHM, String _separatorDH) {
        int second = _time % 60;
        int _minute = (_time - second) / 60;
        // Minutes are not folded into hours. For example 3725 gives "62:05", and -65 gives "-1:05"
        // because the seconds' sign is removed.
        return String.format("%02d%s%02d%s", _minute, _separatorDHM, (second < 0) ? second * -1 : second, _separatorDH);
    }
}
