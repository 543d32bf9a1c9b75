/*
 * Builds the app's navigation graph and keeps it in step with the stored login state. isLoggedIn
 * and token are collected from AuthStore flows. Together they choose the start screen and trigger
 * a redirect to login when either is missing. Four routes are wired here: login, register, hero
 * and menu. Their callbacks move between routes and trim the back stack.
 */
package ru.ralderex.app.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.platform.LocalContext
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import ru.ralderex.app.data.AuthStore

@Composable
fun NavGraph() {
    val context = LocalContext.current
    val authStore = AuthStore(context)
    // Because the initial values are false and null, the first composition always looks logged out
    // until the flows emit.
    val isLoggedIn by authStore.isLoggedIn.collectAsState(initial = false)
    val token by authStore.token.collectAsState(initial = null)
    val navController = rememberNavController()

    // Проверяем токен при изменении состояния
    LaunchedEffect(isLoggedIn, token) {
        // A false flag or a null token counts as logged out, and the effect runs again whenever
        // either key changes.
        if (!isLoggedIn || token == null) {
            // Если токен пустой, редиректим на логин
            navController.navigate("login") {
                // popUpTo(0) with inclusive empties the whole back stack, so Back cannot reopen a
                // screen from the old session.
                popUpTo(0) { inclusive = true }
            }
        }
    }

    // Авторизованный пользователь начинает с героя, остальные с логина
    val startDestination = if (isLoggedIn && token != null) "hero" else "login"

    NavHost(navController = navController, startDestination = startDestination) {
        composable("login") {
            LoginScreen(
                onLoginSuccess = {
                    navController.navigate("hero") {
                        // Removing login from the stack means Back on hero does not return to the
                        // login form.
                        popUpTo("login") { inclusive = true }
                    }
                },
                onNavigateToRegister = {
                    navController.navigate("register")
                }
            )
        }

        composable("register") {
            RegisterScreen(
                onRegisterSuccess = {
                    navController.navigate("hero") {
                        // Register was pushed on top of login, so popping up to login inclusive
                        // removes both.
                        popUpTo("login") { inclusive = true }
                    }
                },
                onNavigateBack = {
                    navController.popBackStack()
                }
            )
        }
        
        composable("hero") {
            HeroScreen(
                onMenuClick = {
                    navController.navigate("menu")
                },
                onLogout = {
                    navController.navigate("login") {
                        popUpTo(0) { inclusive = true }
                    }
                }
            )
        }
        
        composable("menu") {
            MenuScreen(
                token = token,
                onLogout = {
                    navController.navigate("login") {
                        popUpTo(0) { inclusive = true }
                    }
                },
                onProfileClick = {
                    navController.navigate("hero") {
                        // Menu is removed from the stack before hero is shown.
                        popUpTo("menu") { inclusive = true }
                    }
                }
            )
        }
    }
}
