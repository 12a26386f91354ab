package com.vivo.game.card.core.model

import app.util.vlog.AppLog
import com.vivo.game.card.utils.EncryptConfig
import com.vivo.libnetwork.NetWorkEngine
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Asks the game-data server for the store's download parameters of the game center (its app id and
 * the third_param of an auto-download), read by DownloadTokenParser(1). The files do not name the
 * endpoint: it is the path below on the game-data host, whose base the system property
 * gamecenter.base replaces as for TgpDataManager's request. NetworkHelper.requestDownloadToken is
 * its Java face.
 */
object StoreDownloadParamRequest {

    /** The parameters, or null when the request fails or the answer holds none. */
    @JvmStatic
    suspend fun requestDownloadToken(): StoreDownloadParam? = withContext(Dispatchers.IO) {
        try {
            val entity = NetWorkEngine.request(
                System.getProperty("gamecenter.base", "https://main.gamecenter.example") + "/clientRequest/desktop/storeDownloadParam",
                parser = DownloadTokenParser(1),
                encryptType = EncryptConfig.encryptType
            )
            entity?.tag as? StoreDownloadParam
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            AppLog.errorWithThrowable("StoreDownloadParamRequest", "requestDownloadToken", e)
            null
        }
    }
}
