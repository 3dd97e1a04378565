/*
 * Maps Android's integer app category codes onto a fixed set of launcher categories, each with a
 * display label and a sort position.
 */
package one.aml.launcher.catalog

import android.content.pm.ApplicationInfo

enum class AppCategory(val label: String, val sortOrder: Int) {
  Game("Games", 0),
  Audio("Audio", 1),
  Video("Video", 2),
  Image("Images", 3),
  Social("Social", 4),
  News("News", 5),
  Maps("Maps", 6),
  Productivity("Productivity", 7),
  Accessibility("Accessibility", 8),
  Other("Other", 99);

  companion object {
    /**
     * Any code without a listed case, such as an undefined category, becomes Other, whose
     * sortOrder of 99 places it after every other category.
     */
    fun fromAndroidCategory(category: Int): AppCategory =
      when (category) {
        ApplicationInfo.CATEGORY_GAME -> Game
        ApplicationInfo.CATEGORY_AUDIO -> Audio
        ApplicationInfo.CATEGORY_VIDEO -> Video
        ApplicationInfo.CATEGORY_IMAGE -> Image
        ApplicationInfo.CATEGORY_SOCIAL -> Social
        ApplicationInfo.CATEGORY_NEWS -> News
        ApplicationInfo.CATEGORY_MAPS -> Maps
        ApplicationInfo.CATEGORY_PRODUCTIVITY -> Productivity
        ApplicationInfo.CATEGORY_ACCESSIBILITY -> Accessibility
        else -> Other
      }
  }
}
