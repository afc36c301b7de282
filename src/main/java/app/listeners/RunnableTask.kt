/*
 * Runs one of two tasks chosen by the id given at construction, casting target, context and file
 * to that task's types, so a mismatch throws. Id 0 stores a chosen background image on the folder
 * config screen, and any other id pushes weather info into the toolbox weather view.
 */
package app.listeners

import com.welrovan.os14.launcher.folder.FolderSuperConfigActivity
import com.welrovan.os14.launcher.folder.SuperFolderBgItem
import com.welrovan.toolboxlib.views.ToolboxWeatherView
import com.weather.widget.WeatherData
import com.weather.widget.WeatherState
import java.io.File
import java.io.Serializable
import kotlin.jvm.internal.Ref

// Shared runnable; id selects which task runs on target, context and file.
class RunnableTask(val target:Any, val context:Any, val file:Serializable, val id: Int) : Runnable {

    override fun run() {
        when(this.id){
            0-> {
                target as FolderSuperConfigActivity.CfgItem
                context as FolderSuperConfigActivity
                file as File
                // The target must be a BgItem. Its folder background item gets the file's absolute
                // path before the layout is updated with it.
                val folderBgItem: SuperFolderBgItem = (target as FolderSuperConfigActivity.BgItem).superFolderBgItem
                context.folderBgItem = folderBgItem
                context.folderBgItem!!.filePath = file.absolutePath
                context.folderSuperLayout.updateBgFilePath(folderBgItem)
            }
            else-> {
                target as ToolboxWeatherView
                context as WeatherState
                file as Ref.ObjectRef<*>
                // runCatching keeps any exception from applyWeather or the element cast from
                // leaving run.
                kotlin.runCatching {
                    target.applyWeather(context, file.element as WeatherData.WeatherInfo)
                }
            }
        }
    }

}
