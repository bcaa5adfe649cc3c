/*
 * Three relation kinds between users, carrying no data.
 */
package app.model

enum class UserRelation {
    USER, FRIEND, FOLLOWER;
}
