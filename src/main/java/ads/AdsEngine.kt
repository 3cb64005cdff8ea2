/*
 * Names the ad engines the ad code can use; AdMob is the only one.
 */
package ads

enum class AdsEngine {
    AdMob
}
