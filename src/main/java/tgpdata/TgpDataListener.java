package tgpdata;

import com.vivo.game.tgp.biz.tgp.model.TgpInfo;

/** Gets each game record that TgpDataManager dispatches (null when there is none). */
public interface TgpDataListener {
    void onDataLoaded(TgpInfo tgpInfo);
}
